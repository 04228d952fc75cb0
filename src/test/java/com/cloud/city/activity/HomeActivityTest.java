package com.cloud.city.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.cloud.city.R;
import com.cloud.city.backend.Backend;
import com.cloud.city.fragment.CloundGroupsFragment;
import com.cloud.city.fragment.HelpCenterFragment;
import com.cloud.city.fragment.HomeFragment;
import com.cloud.city.fragment.NearbySellerFragment;
import com.cloud.city.fragment.TradeGroupFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void startsOnTheRadarTabAndEachTabShowsItsPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NearbySellerFragment.class, visiblePage(home));
        assertFalse(home.findViewById(R.id.tab_ic_radar_iv).isEnabled());

        home.findViewById(R.id.tab_ic_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeFragment.class, visiblePage(home));
        assertFalse(home.findViewById(R.id.tab_ic_home).findViewById(R.id.iv).isEnabled());
        assertTrue(home.findViewById(R.id.tab_ic_radar_iv).isEnabled());

        int[] tabs = {R.id.tab_ic_yunquanhui, R.id.tab_ic_transaction, R.id.tab_ic_profile, R.id.tab_ic_radar};
        Class<?>[] pages = {CloundGroupsFragment.class, TradeGroupFragment.class, HelpCenterFragment.class,
                NearbySellerFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], visiblePage(home));
        }
    }

    private static Class<?> visiblePage(HomeActivity home) {
        Class<?> visible = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.home_content && fragment.isVisible()) {
                assertEquals(null, visible);
                visible = fragment.getClass();
            }
        }
        return visible;
    }
}
