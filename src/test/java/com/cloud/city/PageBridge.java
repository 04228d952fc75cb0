package com.cloud.city;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cloud.city.activity.WebActivity;
import com.tamic.jswebview.view.ProgressBarWebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A page open in WebActivity, calling the app's bridge handlers as a page script would. */
public final class PageBridge {

    public final WebActivity activity;
    public final WebView view;
    private int calls;

    public PageBridge(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        view = ((ProgressBarWebView) activity.findViewById(R.id.progress_webview)).getWebView();
    }

    /** Calls the handler with data through window.nativeBridge; returns the callback id. */
    public String send(String handler, String data) {
        String id = "cb" + (++calls);
        ((ProgressBarWebView.Bridge) shadowOf(view).getJavascriptInterface("nativeBridge")).callHandler(handler, data, id);
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /** The answer {status, data} the page got for the call, waiting for it up to 5 s. */
    public JSONObject answer(final String id) throws InterruptedException {
        Await.until(() -> id.equals(lastAnswer().opt("id")));
        return lastAnswer();
    }

    public JSONObject call(String handler, String data) throws InterruptedException {
        return answer(send(handler, data));
    }

    /** The latest answer the page got, with its callback id as "id"; empty when none. */
    public JSONObject lastAnswer() {
        String js = shadowOf(view).getLastEvaluatedJavascript();
        int at = js == null ? -1 : js.lastIndexOf("nativeBridgeAnswer(");
        try {
            if (at < 0) {
                return new JSONObject();
            }
            JSONTokener args = new JSONTokener(js.substring(at + "nativeBridgeAnswer(".length()));
            Object id = args.nextValue();
            args.nextClean();
            return new JSONObject((String) args.nextValue()).put("id", id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void assertAnswer(String status, String data, JSONObject answer) throws JSONException {
        assertEquals(answer.toString(), status, answer.getString("status"));
        assertEquals(data, answer.getString("data"));
    }
}
