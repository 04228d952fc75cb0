/*
 * Sets the status bar color and icon tone across Android versions and two vendor ROMs.
 * setStatusBarColor and setStatusBarMode pick a Lollipop or KitKat helper by SDK level and do
 * nothing below KitKat. setStatusBarColorCompat first asks for dark status-bar text through MIUI's
 * or Meizu's private window flags, found by reflection, and colors the bar when either succeeds.
 * Otherwise, on Android 6.0 and up, it uses the platform light-status-bar flag instead.
 */
package com.cloud.city.statusbar;

import android.app.Activity;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {   // 5.0及以上
            LollipopStatusBarHelper.setStatusBarColor(activity, color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4到5.0
            KitKatStatusBarHelper.setStatusBarColor(activity, color);
        }
    }

    public static void setStatusBarMode(Activity activity, boolean isDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {   // 5.0及以上
            LollipopStatusBarHelper.setStatusBarMode(activity, isDark);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4到5.0
            // The KitKat helper takes no isDark argument, so the requested mode is not passed on
            // below Lollipop.
            KitKatStatusBarHelper.setStatusBarMode(activity);
        }
    }

    public static void setStatusBarColorCompat(Activity activity, int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4及以上
            // Both vendor calls ask for dark text, and || short-circuits, so the Meizu flag is
            // tried only when the MIUI call returns false.
            if (setMiuiLightStatusBar(activity, true) || setMeizuLightStatusBar(activity, true)) {  // MIUI和魅族
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From Lollipop on, the window colors the bar itself; on KitKat the helper
                    // path through setStatusBarColor is used instead.
                    activity.getWindow().setStatusBarColor(statusBarColor);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    setStatusBarColor(activity, statusBarColor);
                }
            } else { // 针对android6.0
                // When neither vendor flag applied, API levels 19 to 22 fall through here and get
                // no color change at all.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // 官方
                    activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // LAYOUT_FULLSCREEN lets content draw under the status bar and
                    // LIGHT_STATUS_BAR requests dark icons; this call replaces any visibility
                    // flags set earlier.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    activity.getWindow().setStatusBarColor(statusBarColor);
                    ViewGroup contentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
                    View mChildView = contentView.getChildAt(0);
                    if (mChildView != null) {
                        // Making the first content child fit system windows and requesting insets
                        // pads it below the status bar it would otherwise sit under.
                        mChildView.setFitsSystemWindows(true);
                        ViewCompat.requestApplyInsets(mChildView);
                    }
                }
            }
        }
    }

    /**
     * 设置MIUI状态栏文字是否为深色
     *
     * @param dark     dark==true Text is dark
     * @return 是否设置成功
     */
    static boolean setMiuiLightStatusBar(Activity activity, boolean dark) {
        boolean result = false;
        Class clazz = activity.getWindow().getClass();
        try {
            // Class.forName throws on ROMs without this class, which lands in the catch and yields
            // false.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");

            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");

            // The field is static, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (dark) { // Text is dark
                // setExtraFlags takes a value and a mask: passing the flag as both sets it, while
                // 0 with the flag as mask clears just that bit.
                extraFlagField.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);
            } else {
                extraFlagField.invoke(activity.getWindow(), 0, darkModeFlag);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置内容布局顶部padding
     */
    static void setStatusBarPadding(Activity activity, int statusBarHeight) {
        ViewGroup contentLayout = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        // Overwrites all four paddings, zeroing left, right and bottom.
        contentLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * 设置魅族状态栏图标是否为深色
     *
     * @param dark     dark==true Text is dark
     * @return 是否设置成功
     */
    static boolean setMeizuLightStatusBar(Activity activity, boolean dark) {
        boolean result = false;
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, hence the null receiver; meizuFlags is read from this
            // window's current attributes.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                // For example, with value 0b100 and bit 0b001, dark gives 0b101 and light gives
                // 0b100, leaving the other bits as they were.
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Passing lp back through setAttributes makes the window apply the altered flags.
            activity.getWindow().setAttributes(lp);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
