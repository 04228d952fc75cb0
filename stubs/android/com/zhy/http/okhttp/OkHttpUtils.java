/*
 * Stand-in for the OkHttp request wrapper the app was built with (not served by any registry).
 * Written from its callers: OkHttpUtils hands out GET and POST builders over the OkHttpClient given at
 * start-up; calls run async and deliver on the main thread.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client;

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** GET builder. */
    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder();
    }

    /** POST form builder. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
