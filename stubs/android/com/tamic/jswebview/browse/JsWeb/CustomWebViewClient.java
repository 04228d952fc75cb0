/*
 * Stand-in for the JsWebView bridge library's web view client (not served by any registry): links
 * load with the extra headers onPageHeaders(url) gives, and a failed page is replaced by the page
 * onPageError(url) names.
 */
package com.tamic.jswebview.browse.JsWeb;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public class CustomWebViewClient extends WebViewClient {

    public CustomWebViewClient(WebView webView) {
    }

    /** Extra headers for loading url, or null for none. */
    public Map<String, String> onPageHeaders(String url) {
        return null;
    }

    /** The page shown instead of url when it fails to load, or empty for none. */
    public String onPageError(String url) {
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Map<String, String> headers = onPageHeaders(url);
        if (headers == null) {
            return false;
        }
        view.loadUrl(url, headers);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String errorPage = onPageError(failingUrl);
        if (!TextUtils.isEmpty(errorPage)) {
            view.loadUrl(errorPage);
        }
    }
}
