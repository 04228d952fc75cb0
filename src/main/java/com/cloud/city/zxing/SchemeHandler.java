/*
 * Turns a scanned URL into in-app navigation. It reads an integer action_type and a kid value from
 * the query, and for types 1 to 5 with a non-empty kid it calls the matching IntentNavigator
 * target. In every other case it opens the raw URL. Returns true in every case.
 */
package com.cloud.city.zxing;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.cloud.city.callback.UrlBuilder;
import com.cloud.city.util.IntentNavigator;

public class SchemeHandler {

    public static boolean handleScheme(Activity activity, String url) {
        boolean processed = false;

        int actionType = -1;
        String value = "";
        // Any failure here, such as a missing or non-numeric action_type, leaves actionType at -1
        // and value empty, which ends in the raw-URL fallback.
        try {
            Uri uri = Uri.parse(url);
            String action = uri.getQueryParameter("action_type");
            actionType = Integer.parseInt(action);

            value = uri.getQueryParameter("kid");

        } catch (Exception e) {
        }

        switch (actionType) {

            // Type 0 leaves processed false, so it also falls back to the raw URL.
            case 0:

                break;

            case 1:

                if (!TextUtils.isEmpty(value)) {
                    IntentNavigator.openWebPage(activity, value);
                    processed = true;
                }
                break;

            case 2:
                if (!TextUtils.isEmpty(value)) {
                    IntentNavigator.openCycle(activity, value);
                    processed = true;
                }
                break;

            case 3:
                if (!TextUtils.isEmpty(value)) {

                    // A kid that is not an integer still opens home, with tab -1.
                    int tab = -1;
                    try {
                        tab = Integer.parseInt(value);
                    } catch (Exception e) {

                    }

                    IntentNavigator.openHome(activity, tab);
                    processed = true;
                }
                break;


            case 4:
                if (!TextUtils.isEmpty(value)) {
                    IntentNavigator.openMerchant(activity, value);
                    processed = true;
                }
                break;

            case 5:
                if (!TextUtils.isEmpty(value)) {

                    // Here kid becomes part of a cashier-code URL, which is opened instead of the
                    // scanned one.
                    String qrUrl = UrlBuilder.getCashierCodeUrl(value);
                    IntentNavigator.navigateTo(activity, qrUrl);

                    processed = true;
                }
                break;
        }

        if (!processed) {
            IntentNavigator.navigateTo(activity, url);
        }

        return true;
    }
}
