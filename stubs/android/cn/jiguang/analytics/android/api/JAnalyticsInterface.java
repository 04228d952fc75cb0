/*
 * Stand-in for the JAnalytics SDK (not served by any registry): init, page and login events are
 * only logged.
 */
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

public class JAnalyticsInterface {

    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        Log.d("JAnalytics", "init, debug " + debug);
    }

    public static void onEvent(Context context, LoginEvent event) {
        Log.d("JAnalytics", "login event " + event);
    }

    public static void onPageStart(Context context, String page) {
        Log.d("JAnalytics", "page start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.d("JAnalytics", "page end " + page);
    }
}
