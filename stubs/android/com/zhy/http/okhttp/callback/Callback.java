/*
 * Stand-in for the request wrapper's callback base: a before-send hook, validation and parsing
 * (worker thread), then the result or the error (main thread).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    public Request onBefore(Request request, int id) {
        return request;
    }

    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public void onError(Call call, Exception e, int id) {
    }

    public abstract void onResponse(T response, int id);
}
