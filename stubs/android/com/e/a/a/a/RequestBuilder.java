/*
 * Stand-in for the request wrapper's GET builder (see com.e.a.a.a_2).
 */
package com.e.a.a.a;

import okhttp3.Request;

public class RequestBuilder {

    protected String url;

    public RequestBuilder a(String url) {
        this.url = url;
        return this;
    }

    protected Request build() {
        return new Request.Builder().url(url).get().build();
    }

    public RequestCall a() {
        return new RequestCall(build());
    }
}
