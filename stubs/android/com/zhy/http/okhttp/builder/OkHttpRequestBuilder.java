/*
 * Stand-in for the request wrapper's GET builder (see com.zhy.http.okhttp.OkHttpUtils).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

/**
 * Only a URL is kept here, with no headers, params or id as on the library's builder.
 */
public class OkHttpRequestBuilder {

    protected String url;

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    protected Request buildRequest() {
        return new Request.Builder().url(url).get().build();
    }

    public RequestCall build() {
        return new RequestCall(buildRequest());
    }
}
