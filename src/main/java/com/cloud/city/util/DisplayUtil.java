/*
 * Static helpers that read display metrics, strings, colours, drawables and resource URIs through
 * the context returned by CustomApplication.getAppContext(), so callers need no Context of their
 * own.
 */
package com.cloud.city.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.cloud.city.CustomApplication;

public class DisplayUtil {

    /**
     * Application context.
     */
    public static Context getAppContext() {
        return CustomApplication.getAppContext();
    }

    /**
     * 根据手机的分辨率从 dp单位 的转成px(像素).
     */
    public static int dp2px(float dpValue) {
        final float scale = getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
        // example, 6 dp at density 2.75 is 16.5, which becomes 17.0 and then 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void showToast(String strPrompt) {
        Toast.makeText(getAppContext(), strPrompt, Toast.LENGTH_SHORT).show();
    }

    public static int getScreenWidth() {
        return getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getStringById(int id) {
        return getAppContext().getString(id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(getAppContext(), id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(getAppContext(), id);
    }

    public static String getResourceUri(int resourceId) {
        Resources resources = getAppContext().getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(resourceId)
                + '/' + resources.getResourceTypeName(resourceId) + '/' + resources.getResourceEntryName(resourceId))
                .toString();
    }
}
