/*
 * Checks that PreferenceStore notifies listeners only on real changes and treats an empty value as
 * a removal. It also checks that the member id it stores is mirrored into the JPush alias. The
 * second test relies on the Robolectric application being CustomApplication.
 */
package com.cloud.city.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cloud.city.CustomApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    private static final String MEMBER_ID_KEY = "FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5";

    @Test
    public void emptyValueRemovesKeyAndListenersHearEachChange() {
        final List<String> heard = new ArrayList<>();
        PreferenceStore.OnParamChangeListener listener = new PreferenceStore.OnParamChangeListener() {
            @Override
            public void onParamChanged(String key, String newParamValue) {
                heard.add(newParamValue);
            }
        };
        PreferenceStore.addListener("key_test", listener);

        PreferenceStore.putString("key_test", "v1");
        // Storing the same value again must not notify a second time, which is why the expected
        // list holds a single "v1".
        PreferenceStore.putString("key_test", "v1");
        assertEquals("v1", PreferenceStore.getString("key_test"));

        // An empty value removes the key: getStringOrDefault then gives the fallback, getString
        // gives "", and the listener hears null.
        PreferenceStore.putString("key_test", "");
        assertEquals("fallback", PreferenceStore.getStringOrDefault("key_test", "fallback"));
        assertEquals("", PreferenceStore.getString("key_test"));

        List<String> expected = new ArrayList<>();
        expected.add("v1");
        expected.add(null);
        assertEquals(expected, heard);
    }

    @Test
    public void pushAliasFollowsTheMemberId() {
        // Guards the test's premise, because the alias follows the member id only while
        // CustomApplication is the running application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CustomApplication);

        PreferenceStore.putString(MEMBER_ID_KEY, "m1001");
        assertEquals("m1001", JPushInterface.getAlias());

        // Clearing the member id with an empty value must clear the alias back to null.
        PreferenceStore.putString(MEMBER_ID_KEY, "");
        assertNull(JPushInterface.getAlias());
    }
}
