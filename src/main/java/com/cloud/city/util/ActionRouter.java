/*
 * Maps a numeric action type to one IntentNavigator call that gets the same target string: 0
 * navigates, 1 opens a web page, 2 a merchant and 3 a cycle.
 */
package com.cloud.city.util;

import android.content.Context;

public class ActionRouter {

    public static void dispatchAction(Context context, int type, String target) {

        switch (type) {
            case 0:
                IntentNavigator.navigateTo(context, target);
                break;

            case 1:
                IntentNavigator.openWebPage(context, target);
                break;

            case 2:
                IntentNavigator.openMerchant(context, target);
                break;

            case 3:
                IntentNavigator.openCycle(context, target);
                break;

            // Any other type is ignored, with no error and no callback.
            default:
                break;
        }
    }
}
