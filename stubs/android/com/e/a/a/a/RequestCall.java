/*
 * Stand-in for the request wrapper's call: runs the request async on the client handed to
 * com.e.a.a.a_2, validates and parses on the worker thread and delivers the result or the error
 * on the main thread. When the network fails and a cache provider holds a "body^ETag" digest for
 * the request, the cached body is answered instead, marked with the message "CACHE".
 */
package com.e.a.a.a;

import android.os.Handler;
import android.os.Looper;

import com.e.a.a.a_2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;

    RequestCall(Request request) {
        this.request = request;
    }

    public <T> void a(final com.e.a.a.c.a<T> callback, final com.e.a.a.b.a cacheProvider) {
        final int id = 0;
        Request sent = callback.a(request, id);
        a_2.client().newCall(sent).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Response cached = fromCache(call.request(), cacheProvider);
                if (cached != null) {
                    deliver(call, cached, callback, id);
                } else {
                    fail(call, e, callback, id);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                deliver(call, response, callback, id);
            }
        });
    }

    private static Response fromCache(Request request, com.e.a.a.b.a cacheProvider) {
        if (cacheProvider == null) {
            return null;
        }
        try {
            String digest = cacheProvider.a(request);
            if (digest == null || digest.indexOf('^') < 0) {
                return null;
            }
            String body = digest.substring(0, digest.lastIndexOf('^'));
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                    .code(200).message("CACHE")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body))
                    .build();
        } catch (IOException e) {
            return null;
        }
    }

    private static <T> void deliver(Call call, Response response, final com.e.a.a.c.a<T> callback, final int id) {
        try {
            if (!callback.b(response, id)) {
                fail(call, new IOException("request failed, response's code is : " + response.code()), callback, id);
                return;
            }
            final T result = callback.a(response, id);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(result, id);
                }
            });
        } catch (Exception e) {
            fail(call, e, callback, id);
        } finally {
            if (response.body() != null) {
                response.body().close();
            }
        }
    }

    private static <T> void fail(final Call call, final Exception e, final com.e.a.a.c.a<T> callback, final int id) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.a(call, e, id);
            }
        });
    }
}
