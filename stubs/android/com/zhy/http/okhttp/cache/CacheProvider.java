/*
 * Stand-in for the request wrapper's cache provider: answers the stored digest of a request.
 */
package com.zhy.http.okhttp.cache;

import java.io.IOException;

import okhttp3.Request;

public interface CacheProvider {
    String getCacheDigest(Request request) throws IOException;
}
