/*
 * Stand-in for the JAnalytics SDK's entry (not served by any registry): init and events are
 * only logged.
 */
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

public class b {

    private static boolean debug;

    public static void a(boolean debugMode) {
        debug = debugMode;
    }

    public static void a(Context context) {
        Log.d("JAnalytics", "init, debug " + debug);
    }

    public static void a(Context context, LoginEvent event) {
        Log.d("JAnalytics", "login event " + event);
    }
}
