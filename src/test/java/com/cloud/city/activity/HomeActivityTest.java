/*
 * Tests the main tabbed screen: tab switching, the start tab chosen by the url extra or by
 * openHome, the jump link, the location permission flow and what it stores, a repeated radar tap,
 * scan results and exiting with two back presses. Most tests build HomeActivity through open(),
 * which grants the permissions first and then idles the main looper. started() and visiblePage()
 * read what the screen started or shows. Tests of the permission prompt build the activity
 * directly, so it asks.
 */
package com.cloud.city.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.cloud.city.Await;
import com.cloud.city.R;
import com.cloud.city.Requests;
import com.cloud.city.backend.Backend;
import com.cloud.city.fragment.CloundGroupsFragment;
import com.cloud.city.fragment.HelpCenterFragment;
import com.cloud.city.fragment.HomeFragment;
import com.cloud.city.fragment.NearbySellerFragment;
import com.cloud.city.fragment.TradeGroupFragment;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.util.LocationHelper;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.zxing.CaptureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Order matters here. The array is compared with the requested one as it stands, and the
     * denied arrays below put their refusal at index 0, which is coarse location.
     */
    private static final String[] LOCATE = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE,
            READ_EXTERNAL_STORAGE, READ_PHONE_STATE};

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void startsOnTheRadarTabAndEachTabShowsItsPage() {
        // Built without granted permissions, so the screen also asks for them; this test looks
        // only at the tabs.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NearbySellerFragment.class, visiblePage(home));
        // The selected tab's icon is disabled, so a disabled radar icon marks radar as the
        // selected tab.
        assertFalse(home.findViewById(R.id.tab_ic_radar_iv).isEnabled());

        home.findViewById(R.id.tab_ic_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeFragment.class, visiblePage(home));
        assertFalse(home.findViewById(R.id.tab_ic_home).findViewById(R.id.iv).isEnabled());
        assertTrue(home.findViewById(R.id.tab_ic_radar_iv).isEnabled());

        // Walks the remaining tabs and ends back on radar; each tab view is paired with the page
        // it must show.
        int[] tabs = {R.id.tab_ic_yunquanhui, R.id.tab_ic_transaction, R.id.tab_ic_profile, R.id.tab_ic_radar};
        Class<?>[] pages = {CloundGroupsFragment.class, TradeGroupFragment.class, HelpCenterFragment.class,
                NearbySellerFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], visiblePage(home));
        }
    }

    @Test
    public void theUrlExtraPicksTheStartTab() {
        assertEquals(HomeFragment.class, visiblePage(open(new Intent().putExtra("url", "ext://home"))));
        assertEquals(CloundGroupsFragment.class, visiblePage(open(new Intent().putExtra("url", "ext://yunquanhui"))));
        // An unknown url falls back to the radar page.
        assertEquals(NearbySellerFragment.class, visiblePage(open(new Intent().putExtra("url", "ext://other"))));
    }

    @Test
    public void openHomeSwitchesTheRunningHomeToThatTab() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        IntentNavigator.openHome(home, 3);
        Intent tab = shadowOf(home).getNextStartedActivity();
        // singleTask in the manifest is what lets the running instance receive the intent through
        // onNewIntent, which newIntent() then simulates.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, home.getPackageManager().getActivityInfo(tab.getComponent(), 0).launchMode);
        controller.newIntent(tab);
        shadowOf(Looper.getMainLooper()).idle();
        // Tab index 3 shows the trade page and selects its tab icon.
        assertEquals(TradeGroupFragment.class, visiblePage(home));
        assertFalse(home.findViewById(R.id.tab_ic_transaction).findViewById(R.id.iv).isEnabled());
    }

    @Test
    public void theJumpLinkOpensTheMerchant() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cloudcity://jump?type=1&mid=s01"));
        // The link is resolved through the manifest's intent filters, as the system would resolve
        // it.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        assertTrue(target.name.endsWith("JUMP"));
        // The resolved component is set on the intent, so the screen receives the link and passes
        // mid=s01 on to the merchant screen.
        Intent merchant = started(MerchantActivity.class, open(link.setClassName(target.packageName, target.name)));
        assertEquals("s01", merchant.getStringExtra("mechants_id"));
    }

    @Test
    public void grantingThePermissionsLocatesAndSignsInWithTheProvince() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.3245);
        fix.setLatitude(23.1291);
        // The fix and the geocoder answer are set up before the activity exists, so locating after
        // the grant finds them.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // When created without permissions, the screen asks for exactly these five, in this order.
        assertArrayEquals(LOCATE, request.requestedPermissions);
        shadowOf(app).grantPermissions(LOCATE);
        // An array of zeros means every permission is granted, since PERMISSION_GRANTED is 0.
        home.onRequestPermissionsResult(request.requestCode, LOCATE, new int[LOCATE.length]);
        // Waits for the province index, which is written asynchronously once locating and
        // geocoding finish. The other stored values are checked after it.
        Await.until(() -> "44".equals(PreferenceStore.getString("key_province_index")));
        assertEquals("113.3245", PreferenceStore.getString("58C163B3CA56D5D7FD30C6E1EBBCFA6D"));
        assertEquals("23.1291", PreferenceStore.getString("1EB4890613798CF33A9A74273E50014B"));
        assertEquals("广东省", PreferenceStore.getString("key_location_province"));
    }

    @Test
    public void aFailedFixKeepsTheStoredPlaceAndOnlyTheLatestClientLocates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore.putString("58C163B3CA56D5D7FD30C6E1EBBCFA6D", "113.3245");
        List<AMapLocation> fixes = new ArrayList<>();
        // Without location permissions, this call must neither call back nor overwrite the stored
        // longitude.
        LocationHelper.getInstance().startLocating(fixes::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("113.3245", PreferenceStore.getString("58C163B3CA56D5D7FD30C6E1EBBCFA6D"));
        assertTrue(fixes.isEmpty());

        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        // Two clients are started back to back, and only the later one may deliver a fix.
        LocationHelper.getInstance().startLocating(fixes::add);
        LocationHelper.getInstance().startLocating(fixes::add);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.33);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Await.until(() -> !fixes.isEmpty());
        // Gives a second delivery time to arrive before counting, so a callback from the earlier
        // client would show up as two fixes.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
        // The stored longitude follows the new fix and is written as 113.33.
        assertEquals("113.33", PreferenceStore.getString("58C163B3CA56D5D7FD30C6E1EBBCFA6D"));
    }

    @Test
    public void refusingAPermissionAsksToOpenTheSettingsOrFinishes() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops anything started during setup, so the next started activity is the settings
        // screen.
        shadowOf(home).clearNextStartedActivities();
        // Only the first permission, coarse location, is refused; the other four are granted.
        int[] denied = {PackageManager.PERMISSION_DENIED, 0, 0, 0, 0};
        home.onRequestPermissionsResult(0, LOCATE, denied);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's package details.
        assertEquals("package:com.cloud.city", settings.getDataString());
        // Opening the settings keeps the screen alive; the negative button below is what finishes
        // it.
        assertFalse(home.isFinishing());

        home.onRequestPermissionsResult(0, LOCATE, denied);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A second refusal shows the dialog again, with the notifyMsg text.
        assertEquals(home.getString(R.string.notifyMsg), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aRefusalIsAskedAgainOnResumeOnlyAfterTheSettingsWereOpened() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowActivity home = shadowOf(controller.get());
        ShadowActivity.PermissionsRequest asked = home.getLastRequestedPermission();
        controller.get().onRequestPermissionsResult(0, LOCATE, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0, 0});
        controller.pause().resume();
        // Resuming after a refusal, without visiting the settings, makes no new request: the last
        // request is still the same object.
        assertSame(asked, home.getLastRequestedPermission());

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        // Once the settings have been opened, the next resume asks again and gives a new request
        // object.
        assertNotSame(asked, home.getLastRequestedPermission());
    }

    @Test
    public void tappingTheRadarAgainReloadsTheMapOnceInTenSeconds() throws Exception {
        PreferenceStore.putString("58C163B3CA56D5D7FD30C6E1EBBCFA6D", "113.3245");
        PreferenceStore.putString("1EB4890613798CF33A9A74273E50014B", "23.1291");
        HomeActivity home = open(new Intent());
        // Recording starts after open(), so requests made while the screen was opening are not
        // counted.
        List<Map<String, String>> requests = Requests.to("/GetHomeNearbyMerchants");
        home.findViewById(R.id.tab_ic_radar).performClick();
        // Tapping radar while it is already selected sends one reload request.
        Await.until(() -> requests.size() == 1);
        // Moves the main looper's clock on by one second before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.tab_ic_radar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives a second request real time to be sent before counting.
        Thread.sleep(300);
        assertEquals(1, requests.size());
    }

    @Test
    public void aScanResultOpensItsTarget() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        HomeActivity home = open(new Intent());
        home.findViewById(R.id.scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = started(CaptureActivity.class, home);
        shadowOf(home).receiveResult(scan, 161, new Intent().putExtra("qr_scan_result", "http://h5.shop.example/qr?action_type=4&kid=s03"));
        assertEquals("s03", started(MerchantActivity.class, home).getStringExtra("mechants_id"));
        // The merchant is the only screen started; the scan result opens nothing else.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        HomeActivity home = open(new Intent());
        home.onBackPressed();
        // The first back press only warns. Both presses happen at the same clock time, so the
        // second falls inside the two-second window.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private static HomeActivity open(Intent intent) {
        // Granted before creation so the screen starts without asking; idling then runs the work
        // posted during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static Intent started(Class<?> type, HomeActivity home) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Class<?> visiblePage(HomeActivity home) {
        Class<?> visible = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.home_content && fragment.isVisible()) {
                // Fails if a second page in the content container is also visible; null is
                // returned when no page is visible.
                assertEquals(null, visible);
                visible = fragment.getClass();
            }
        }
        return visible;
    }
}
