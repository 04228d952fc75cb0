/*
 * Stand-in for the request wrapper's cache provider: answers the stored digest of a request.
 */
package com.e.a.a.b;

import java.io.IOException;

import okhttp3.Request;

public interface a {
    String a(Request request) throws IOException;
}
