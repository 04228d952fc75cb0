/*
 * Stand-in for the JsWebView bridge library's view (not served by any registry): a WebView with a
 * progress bar along its top and a JS bridge.
 *
 * Page to app: the page calls window.nativeBridge.callHandler(name, data, callbackId); the native
 * handler registered under name runs on the main thread, and its answer reaches the page as
 * window.nativeBridgeAnswer(callbackId, answer).
 * App to page: callHandler(name, data, callback) evaluates window.nativeBridgeHandle(name, data), and the
 * value it returns is handed to the callback.
 */
package com.tamic.jswebview.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tamic.jswebview.browse.CallBackFunction;
import com.tamic.jswebview.browse.JsWeb.CustomWebChromeClient;
import com.tamic.jswebview.browse.JsWeb.CustomWebViewClient;
import com.tamic.jswebview.browse.JsWeb.JavaCallHandler;
import com.tamic.jswebview.browse.JsWeb.JsHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgressBarWebView extends FrameLayout {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, JsHandler> handlers = new HashMap<>();
    private final WebView webView;
    private final ProgressBar progressBar;
    private CustomWebViewClient webViewClient;

    public ProgressBarWebView(Context context) {
        this(context, null);
    }

    public ProgressBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "nativeBridge");
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));
    }

    public WebView getWebView() {
        return webView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setWebViewClient(CustomWebViewClient client) {
        webViewClient = client;
        webView.setWebViewClient(client);
    }

    public void setWebChromeClient(CustomWebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    /** Loads url, with the extra headers the web view client gives for it. */
    public void loadUrl(String url) {
        Map<String, String> headers = webViewClient == null ? null : webViewClient.onPageHeaders(url);
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }

    /** Registers handler under each of names, for the page to call. */
    public void registerHandlers(List<String> names, JsHandler handler) {
        for (String name : names) {
            handlers.put(name, handler);
        }
    }

    /** Calls the page's handler with data; its answer goes to callback. */
    public void callHandler(final String handlerName, String data, final JavaCallHandler callback) {
        String script = "window.nativeBridgeHandle(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data) + ")";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.OnHandler(handlerName, fromJson(value));
            }
        });
    }

    private static String fromJson(String value) {
        if (value == null) {
            return null;
        }
        try {
            Object decoded = new JSONTokener(value).nextValue();
            return decoded == JSONObject.NULL ? null : decoded.toString();
        } catch (JSONException e) {
            return value;
        }
    }

    /** What the page sees as window.nativeBridge. */
    public class Bridge {

        /** Calls the native handler registered under handlerName; called by the page. */
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    JsHandler handler = handlers.get(handlerName);
                    if (handler != null) {
                        handler.OnHandler(handlerName, data, new CallBackFunction() {
                            @Override
                            public void onCallBack(String answer) {
                                answerPage(callbackId, answer);
                            }
                        });
                    }
                }
            });
        }
    }

    private void answerPage(String callbackId, String answer) {
        final String script = "window.nativeBridgeAnswer && window.nativeBridgeAnswer("
                + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")";
        main.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
