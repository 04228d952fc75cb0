/*
 * Drives WelcomeActivity under Robolectric through both launch paths. When the test has stored no
 * "key_welcome_splash" flag, the activity shows a four-page guide and records the flag as "1".
 * Once the flag is "1", the activity opens HomeActivity after a delay on the main looper's clock,
 * or at once when the close button is tapped. Each check goes through assertHomeStarted, which
 * takes the next started intent off the shadow activity's queue.
 */
package com.cloud.city.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cloud.city.R;
import com.cloud.city.util.PreferenceStore;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstLaunchShowsTheFourPageGuideWhoseLastPageOpensHome() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = ((RollPagerView) activity.findViewById(R.id.wel_pager)).getViewPager();
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("1", PreferenceStore.getString("key_welcome_splash"));

        pager.setCurrentItem(3);
        // Idling lets the pager lay out the page at index 3 before its children are scanned.
        shadowOf(Looper.getMainLooper()).idle();
        View lastPage = null;
        // Keeps the last child that has a click listener. If no child has one, lastPage stays null
        // and performClick throws NullPointerException.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                lastPage = pager.getChildAt(i);
            }
        }
        lastPage.performClick();
        assertHomeStarted(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchOpensHomeAfterTheSplashOrAtOnceOnSkip() {
        PreferenceStore.putString("key_welcome_splash", "1");
        WelcomeActivity waiting = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 400 ms is not enough to start HomeActivity, but 100 ms more (500 ms in total) is, so the
        // splash delay lies above 400 ms and at most 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(waiting).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertHomeStarted(waiting);

        WelcomeActivity skipped = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        skipped.findViewById(R.id.ibtnWelClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertHomeStarted(skipped);
        // A further second passes with nothing started, so the skip also stops the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(skipped).getNextStartedActivity());
    }

    private static void assertHomeStarted(WelcomeActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees only a start
        // that has not been checked yet.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
