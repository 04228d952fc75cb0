/*
 * Stand-in for the request wrapper's POST builder: the params are sent form-encoded.
 */
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Params are sent only as a form body, and there is no file upload as multipart, unlike the
 * library's builder.
 */
public class PostFormBuilder extends OkHttpRequestBuilder {

    private Map<String, String> params;

    @Override
    public PostFormBuilder url(String url) {
        super.url(url);
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    protected Request buildRequest() {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }
}
