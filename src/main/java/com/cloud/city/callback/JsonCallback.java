/*
 * Turns an HTTP response into an object of the given Type using Gson, and ties requests to
 * HttpCache. Before a GET is sent, onBefore looks up the stored digest for its URL and adds the
 * saved ETag as an IF-MATCH header. When a response arrives, parseNetworkResponse stores its body
 * under the same URL unless it came from the cache. Subclasses supply onResponse, and onError here
 * only logs.
 */
package com.cloud.city.callback;

import android.text.TextUtils;

import com.cloud.city.net.cache.HttpCache;
import com.cloud.city.util.TraceLog;
import com.zhy.http.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class JsonCallback<T> extends Callback<T> {

    private Gson gson;
    private Type type;

    public JsonCallback(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        // The body can be read only once, so the same string is both cached and parsed.
        String value = response.body().string();

        // A response whose message is "CACHE" is not saved again, so cached data is not written
        // back onto itself.
        if (!"CACHE".equals(response.message())) {
            HttpCache.getInstance().saveResponse(response, value);
        }

        return gson.fromJson(value, type);
    }

    @Override
    public Request onBefore(Request request, int id) {
        if ("GET".equals(request.method())) {
            try {
                String cacheDigest = HttpCache.getInstance().getCacheDigest(request);
                if (!TextUtils.isEmpty(cacheDigest)) {
                    // 如果存在缓存摘要，添加 If-Match 验证
                    String[] digestParts = cacheDigest.split("\\^");
                    // The digest has the form "body^ETag", so a body that itself contains ^ splits
                    // into more than two parts and gets no header.
                    if (digestParts != null && digestParts.length == 2) {
                        request = request.newBuilder()
                                .url(request.url())
                                .addHeader("IF-MATCH", digestParts[1])
                                .build();
                    }
                }
            } catch (IOException e) { /* ignore */ }
        }
        return request;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        TraceLog.warn("onError -> " + e.toString());
    }

    /**
     * Only status 200 passes, and any other code, including 304 or 412, is rejected.
     */
    @Override
    public boolean validateReponse(Response response, int id) {
        return response.code() == 200;
    }
}
