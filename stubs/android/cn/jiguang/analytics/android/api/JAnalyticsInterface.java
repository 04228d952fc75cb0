/*
 * Stand-in for the JAnalytics SDK (not served by any registry): page events are only logged.
 */
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

public class JAnalyticsInterface {

    public static void onPageStart(Context context, String page) {
        Log.d("JAnalytics", "page start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.d("JAnalytics", "page end " + page);
    }
}
