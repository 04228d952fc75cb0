/*
 * Static navigation helpers that build explicit Intents for the app's screens and start them.
 * navigateTo sends a URL either to a native activity through the routes table or, failing that, to
 * WebActivity with the URL as the "url" extra. Scanning is a pair of calls: startScan launches
 * CaptureActivity with scanRequestCode, and parseScanResult is then given the values from
 * onActivityResult. Several openers add FLAG_ACTIVITY_NEW_TASK so they can start an activity from
 * a context that is not an Activity.
 */
package com.cloud.city.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.city.activity.AgentActivity;
import com.cloud.city.activity.CycleActiviy;
import com.cloud.city.activity.HomeActivity;
import com.cloud.city.activity.MerchantActivity;
import com.cloud.city.activity.NearByMerchantActivity;
import com.cloud.city.activity.ProductCategoryActivity;
import com.cloud.city.activity.SearchActivity;
import com.cloud.city.activity.WebActivity;
import com.cloud.city.callback.UrlBuilder;
import com.cloud.city.zxing.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

public class IntentNavigator {

    /**
     * Routes match exact keys only, so a URL with a query string or any other suffix misses here
     * and opens in the web view.
     */
    private static final Map<String, Class<?>> routes = new HashMap<>();

    static {
        routes.clear();
        routes.put("ext://dailishang", AgentActivity.class);
        routes.put("ext://nearby", NearByMerchantActivity.class);
        routes.put("ext://productcate", ProductCategoryActivity.class);
    }

    /**
     * The same code is used to start the scan and to recognise its result. resultCode 161 is the
     * only value parseScanResult treats as a scan that returned a result.
     */
    private static int scanRequestCode = 1;
    private static int scanResultCode = 161;

    /**
     * Returns "" both for other request codes and for any result code except 161, so callers see
     * the same thing for a cancelled scan and an unrelated result. When the code is 161, data and
     * its extras must be non-null, or this throws NullPointerException.
     */
    public static String parseScanResult(int requestCode, int resultCode, Intent data) {
        if (scanRequestCode != requestCode) {
            return "";
        }
        if (resultCode == scanResultCode) {
            return data.getExtras().getString("qr_scan_result");
        } else {
            return "";
        }
    }

    public static void startScan(Activity activity) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, scanRequestCode);
    }

    public static void openLogin(Context context) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", "https://h5.shop.example/html/login/login.html");
        context.startActivity(intent);
    }

    /**
     * 打开首页
     */
    public static void openHome(Context context, int tab) {
        // A tab of zero or below opens nothing.
        if (tab > 0) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("tab", tab);
            context.startActivity(intent);
        }
    }

    public static void openSearchWithTarget(Context context, int range, String rangeId, int target) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("search_range", range);
        intent.putExtra("search_range_id", rangeId);
        intent.putExtra("search_target", target);
        context.startActivity(intent);
    }

    public static void openSearch(Context context, int range, String rangeId) {
        // Same as openSearchWithTarget with target fixed to 1.
        openSearchWithTarget(context, range, rangeId, 1);
    }

    /**
     * 跳转到不同界面
     *
     * @param url "ext" 开头直接进入原生界面.
     */
    public static void navigateTo(Context context, String url) {
        Log.e("appdebug", "navigateTo === " + url);
        // A null or empty url is ignored without error.
        if (!TextUtils.isEmpty(url)) {

            if (url.startsWith("ext") && routes.get(url) != null) {
                Intent intent = new Intent(context, routes.get(url));
                intent.putExtra("url", url);
                context.startActivity(intent);
                return;
            }

            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    public static void openCycle(Context context, String cycleId) {
        // Unlike navigateTo, a null context or empty id throws RuntimeException instead of doing
        // nothing.
        if (context != null && !TextUtils.isEmpty(cycleId)) {
            Intent intent = new Intent(context, CycleActiviy.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("cycle_id", cycleId);
            context.startActivity(intent);
        } else {
            throw new RuntimeException("参数为空，无法跳转！");
        }
    }

    public static void openMerchant(Context context, String merchantId) {
        if (context != null && !TextUtils.isEmpty(merchantId)) {
            Intent intent = new Intent(context, MerchantActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("mechants_id", merchantId);
            context.startActivity(intent);
        } else {
            throw new RuntimeException("参数为空，无法跳转！");
        }
    }

    public static void openWebPage(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The URL is passed through UrlBuilder.getProductDetailUrl before WebActivity receives it,
        // unlike navigateTo, which passes it unchanged.
        intent.putExtra("url", UrlBuilder.getProductDetailUrl(url));
        context.startActivity(intent);
    }

    public static void openProductCategory(Context context, String url) {
        Intent intent = new Intent(context, ProductCategoryActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
