/*
 * Sends one login event to JAnalytics with the login method, whether it succeeded, and extra
 * key-value pairs.
 */
package com.cloud.city.util;

import android.content.Context;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.LoginEvent;

import java.util.Map;

public class LoginReporter {

    private static int eventVersion = 1;

    public static void reportLogin(Context context, String loginWay, boolean isSuccess, Map<String, String> kvPair) {

        LoginEvent event = new LoginEvent()
                .setLoginMethod(loginWay)
                .setLoginSuccess(isSuccess)
                .addExtMap(kvPair);

        JAnalyticsInterface.onEvent(context, event);
    }


}
