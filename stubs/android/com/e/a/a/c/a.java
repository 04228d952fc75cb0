/*
 * Stand-in for the request wrapper's callback base: a before-send hook, validation and parsing
 * (worker thread), then the result or the error (main thread).
 */
package com.e.a.a.c;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class a<T> {

    public Request a(Request request, int id) {
        return request;
    }

    public boolean b(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T a(Response response, int id) throws Exception;

    public void a(Call call, Exception e, int id) {
    }

    public abstract void a(T response, int id);
}
