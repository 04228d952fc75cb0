/*
 * Feeds SchemeHandler scanned texts and checks which activity each one opens and which extra it
 * passes. Exactly one activity must start per text.
 */
package com.cloud.city.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cloud.city.activity.CycleActiviy;
import com.cloud.city.activity.HomeActivity;
import com.cloud.city.activity.MerchantActivity;
import com.cloud.city.activity.WebActivity;
import com.cloud.city.callback.UrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemeHandlerTest {

    private static final String SCAN = "http://h5.shop.example/scan";

    @Test
    public void eachActionTypeOpensItsScreenOnceAndAnythingElseTheRawText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row gives the scanned text, the activity expected, the extra key and its value.
        // action_type 0 to 5 each map to their own screen, with kid as the argument. A missing
        // kid, an unknown or non-numeric type, or plain text all fall back to WebActivity with the
        // raw text as its url.
        Object[][] cases = {
                {SCAN + "?action_type=0&kid=x", WebActivity.class, "url", SCAN + "?action_type=0&kid=x"},
                {SCAN + "?action_type=1&kid=p0101", WebActivity.class, "url", UrlBuilder.getProductDetailUrl("p0101")},
                {SCAN + "?action_type=2&kid=c2", CycleActiviy.class, "cycle_id", "c2"},
                {SCAN + "?action_type=3&kid=2", HomeActivity.class, "tab", 2},
                {SCAN + "?action_type=4&kid=s01", MerchantActivity.class, "mechants_id", "s01"},
                {SCAN + "?action_type=5&kid=s01", WebActivity.class, "url", UrlBuilder.getCashierCodeUrl("s01")},
                {SCAN + "?action_type=2", WebActivity.class, "url", SCAN + "?action_type=2"},
                {SCAN + "?action_type=9&kid=s01", WebActivity.class, "url", SCAN + "?action_type=9&kid=s01"},
                {SCAN + "?action_type=abc", WebActivity.class, "url", SCAN + "?action_type=abc"},
                {"店铺编号 s01", WebActivity.class, "url", "店铺编号 s01"},
        };
        for (Object[] c : cases) {
            SchemeHandler.handleScheme(activity, (String) c[0]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals((String) c[0], ((Class<?>) c[1]).getName(), started.getComponent().getClassName());
            // Values are compared with equals, so the tab extra must be the Integer 2, not the
            // string "2".
            assertEquals((String) c[0], c[3], started.getExtras().get((String) c[2]));
            // A second started activity would mean the text opened more than one screen.
            assertNull((String) c[0], shadowOf(activity).getNextStartedActivity());
        }
    }
}
