/*
 * Stand-in for the OkHttp request wrapper the app was built with (not served by any registry).
 * Written from its callers: a_2 hands out GET and POST builders over the OkHttpClient given at
 * start-up; calls run async and deliver on the main thread.
 */
package com.e.a.a;

import com.e.a.a.a.RequestBuilder;
import com.e.a.a.a.c;

import okhttp3.OkHttpClient;

public class a_2 {

    private static OkHttpClient client;

    public static void a(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** GET builder. */
    public static RequestBuilder d() {
        return new RequestBuilder();
    }

    /** POST form builder. */
    public static RequestBuilder e() {
        return new c();
    }
}
