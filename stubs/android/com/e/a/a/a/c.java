/*
 * Stand-in for the request wrapper's POST builder: the params are sent form-encoded.
 */
package com.e.a.a.a;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class c extends RequestBuilder {

    private Map<String, String> params;

    public c a(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    protected Request build() {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }
}
