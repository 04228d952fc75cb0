/*
 * Stand-in for the JsWebView bridge library's page answer callback (not served by any registry):
 * receives the page handler's name and its answer.
 */
package com.tamic.jswebview.browse.JsWeb;

public interface JavaCallHandler {
    void OnHandler(String handlerName, String data);
}
