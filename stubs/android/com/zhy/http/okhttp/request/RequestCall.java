/*
 * Stand-in for the request wrapper's call: runs the request async on the client handed to
 * com.zhy.http.okhttp.OkHttpUtils, validates and parses on the worker thread and delivers the result or the error
 * on the main thread. When the network fails and a cache provider holds a "body^ETag" digest for
 * the request, the cached body is answered instead, marked with the message "CACHE".
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cache.CacheProvider;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A network failure can still end in onResponse here, through the cached body, where the library
 * would report an error.
 */
public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * The library's execute takes only the callback; the cache provider argument exists only in
     * this stub.
     */
    public <T> void execute(final Callback<T> callback, final CacheProvider cacheProvider) {
        // The id is always 0 here, whereas the library passes the id set on the request builder to
        // every callback method.
        final int id = 0;
        Request sent = callback.onBefore(request, id);
        OkHttpUtils.client().newCall(sent).enqueue(new okhttp3.Callback() {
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

    private static Response fromCache(Request request, CacheProvider cacheProvider) {
        if (cacheProvider == null) {
            return null;
        }
        try {
            String digest = cacheProvider.getCacheDigest(request);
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

    private static <T> void deliver(Call call, Response response, final Callback<T> callback, final int id) {
        try {
            if (!callback.validateReponse(response, id)) {
                fail(call, new IOException("request failed, response's code is : " + response.code()), callback, id);
                return;
            }
            final T result = callback.parseNetworkResponse(response, id);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(result, id);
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

    private static <T> void fail(final Call call, final Exception e, final Callback<T> callback, final int id) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
