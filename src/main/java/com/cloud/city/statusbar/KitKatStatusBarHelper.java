package com.cloud.city.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Status bar on 4.4, which cannot colour the bar: the bar is made translucent and a view of the
 * bar's height, in the colour, is laid under it.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class KitKatStatusBarHelper {

    private static final String STATUS_VIEW_TAG = "kitkat_status_bar_view";

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int height = getStatusBarHeight(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View statusView = decor.findViewWithTag(STATUS_VIEW_TAG);
        if (statusView == null) {
            statusView = new View(activity);
            statusView.setTag(STATUS_VIEW_TAG);
            decor.addView(statusView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        statusView.setBackgroundColor(color);
        // The content now starts under the translucent bar, so it is moved down by the bar.
        StatusBarUtils.setStatusBarPadding(activity, height);
    }

    /**
     * 4.4 itself has no dark-icon mode; only the MIUI and Meizu hooks offer one, and it is always
     * dark icons.
     */
    public static void setStatusBarMode(Activity activity) {
        if (!StatusBarUtils.setMiuiLightStatusBar(activity, true)) {
            StatusBarUtils.setMeizuLightStatusBar(activity, true);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
