/*
 * Stand-in for the JsWebView bridge library's answer callback (not served by any registry): the
 * answer a native handler sends back to the page.
 */
package com.tamic.jswebview.browse;

public interface CallBackFunction {
    void onCallBack(String data);
}
