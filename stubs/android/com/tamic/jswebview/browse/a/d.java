/*
 * Stand-in for the JsWebView bridge library's native handler (not served by any registry): called
 * with the name the page asked for, its data and the callback that answers the page.
 */
package com.tamic.jswebview.browse.a;

public interface d {
    void a(String handlerName, String data, com.tamic.jswebview.browse.d callback);
}
