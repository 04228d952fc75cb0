/*
 * Records the form fields of app requests to a given path so tests can assert on them. to()
 * rebuilds the shared OkHttpUtils client with one added interceptor, which copies each matching
 * FormBody into a map and then lets the request go on unchanged.
 */
package com.cloud.city;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.Request;

/** Records what the app sends from now on: the form fields of each request whose path ends so. */
public final class Requests {

    private Requests() {
    }

    public static List<Map<String, String>> to(String pathEnd) {
        List<Map<String, String>> sent = new CopyOnWriteArrayList<>();
        // Each call adds one more interceptor to the current client. A match is recorded before it
        // proceeds, so failed requests count too. A body that is not a form gives an empty map.
        OkHttpUtils.initClient(OkHttpUtils.client().newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            if (request.url().encodedPath().endsWith(pathEnd)) {
                Map<String, String> fields = new HashMap<>();
                if (request.body() instanceof FormBody) {
                    FormBody form = (FormBody) request.body();
                    for (int i = 0; i < form.size(); i++) {
                        fields.put(form.name(i), form.value(i));
                    }
                }
                sent.add(fields);
            }
            return chain.proceed(request);
        }).build());
        return sent;
    }
}
