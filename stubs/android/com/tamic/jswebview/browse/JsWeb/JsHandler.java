/*
 * Stand-in for the JsWebView bridge library's native handler (not served by any registry): called
 * with the name the page asked for, its data and the callback that answers the page.
 */
package com.tamic.jswebview.browse.JsWeb;

import com.tamic.jswebview.browse.CallBackFunction;

public interface JsHandler {
    void OnHandler(String handlerName, String data, CallBackFunction callback);
}
