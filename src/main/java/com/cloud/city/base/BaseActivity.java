/*
 * Base for the app's activities: each one is locked to portrait, keeps the soft keyboard hidden
 * when it opens, and reports its page start and end to JAnalytics under its canonical class name.
 */
package com.cloud.city.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

public abstract class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so every subclass gets portrait without setting it in its own
        // onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same name, so each time the activity is in
        // front counts as one page view.
        JAnalyticsInterface.onPageEnd(getApplicationContext(), getClass().getCanonicalName());
    }
    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(getApplicationContext(), getClass().getCanonicalName());
    }
}
