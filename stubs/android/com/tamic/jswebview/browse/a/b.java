/*
 * Stand-in for the JsWebView bridge library's web view client (not served by any registry): links
 * load with the extra headers b(url) gives, and a failed page is replaced by the page a(url)
 * names.
 */
package com.tamic.jswebview.browse.a;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public class b extends WebViewClient {

    public b(WebView webView) {
    }

    /** Extra headers for loading url, or null for none. */
    public Map<String, String> b(String url) {
        return null;
    }

    /** The page shown instead of url when it fails to load, or empty for none. */
    public String a(String url) {
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Map<String, String> headers = b(url);
        if (headers == null) {
            return false;
        }
        view.loadUrl(url, headers);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String errorPage = a(failingUrl);
        if (!TextUtils.isEmpty(errorPage)) {
            view.loadUrl(errorPage);
        }
    }
}
