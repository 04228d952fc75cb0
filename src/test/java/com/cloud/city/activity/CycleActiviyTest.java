/*
 * Exercises the circle screen against the backend. Each test starts from reset backend data and
 * mounted external storage. open() stores a member before creating the activity and waits until
 * the circle's name arrives. Tests then check the map, the two paged lists, following, sharing,
 * searching and scanning. followState() asks the server directly, so follow changes are checked
 * where they are stored, not only on screen.
 */
package com.cloud.city.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps2d.model.LatLng;
import com.cloud.city.Await;
import com.cloud.city.Gestures;
import com.cloud.city.R;
import com.cloud.city.api.MerchantCityApi;
import com.cloud.city.backend.Backend;
import com.cloud.city.bean.ConvergeHomeResult;
import com.cloud.city.share.ShareDialog;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CycleActiviyTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void resetBackend() {
        // Reset for each test, so a follow made in one test does not change what another test
        // sees.
        Backend.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void showsTheCircleOnTheMapWithBothRankingsAndLoadsMore() throws Exception {
        CycleActiviy cycle = open("m1001");
        assertEquals("天河美食圈", cycle.name.getText().toString());
        // The following marker shows for m1001, who already follows c1 in the backend data.
        assertEquals(View.VISIBLE, cycle.following.getVisibility());
        LatLng centre = cycle.map.getMap().getCameraPosition().target;
        assertEquals(23.136, centre.latitude, 1e-6);
        assertEquals(113.332, centre.longitude, 1e-6);
        // Both lists fill asynchronously; 4 merchants and 9 products make up the first page of
        // each.
        Await.until(() -> cycle.merchantAdapter.getCount() == 4 && cycle.productAdapter.getCount() == 9);

        // The ListView is the first child of each refresh layout; pulling at its end asks for the
        // next page.
        Gestures.pullUpAtEnd((ListView) cycle.listRefresh.getChildAt(0));
        Gestures.pullUpAtEnd((ListView) cycle.productRefresh.getChildAt(0));
        // Both page counters reaching 3 shows the loads have finished. The unchanged row counts
        // after that show the loads added no rows.
        Await.until(() -> cycle.pageCounts[0] == 3 && cycle.pageCounts[1] == 3);
        assertEquals(4, cycle.merchantAdapter.getCount());
        assertEquals(9, cycle.productAdapter.getCount());
    }

    @Test
    public void followAndUnfollowNeedAMemberAndReachTheServer() throws Exception {
        // An empty member id opens the screen as a guest, with empty values under both keys.
        CycleActiviy guest = open("");
        click(guest.follow);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), login.getComponent().getClassName());

        CycleActiviy cycle = open("m1003");
        click(cycle.follow);
        // The follow request is asynchronous, so the swap of the two buttons is awaited rather
        // than checked at once.
        Await.until(() -> cycle.following.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cycle.follow.getVisibility());
        // The server reports 1 after following and 0 after unfollowing.
        assertEquals(1, followState());

        click(cycle.following);
        Await.until(() -> cycle.follow.getVisibility() == View.VISIBLE);
        assertEquals(0, followState());
    }

    @Test
    public void sharesSearchesAndScansWithinTheCircle() throws Exception {
        CycleActiviy cycle = open("m1001");
        click(cycle.share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(cycle.findViewById(R.id.quan_search));
        Intent search = shadowOf(cycle).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search carries range 1 and the id of the circle that was opened.
        assertEquals(1, search.getIntExtra("search_range", 0));
        assertEquals("c1", search.getStringExtra("search_range_id"));

        // The camera permission is granted so that the scan tap starts the capture screen for a
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(cycle.findViewById(R.id.quan_scan));
        Intent scan = shadowOf(cycle).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Delivers result code 161 with a scanned link. The screen then opens the merchant named
        // by the link's kid parameter, here s02.
        shadowOf(cycle).receiveResult(scan, 161,
                new Intent().putExtra("qr_scan_result", "http://h5.shop.example/q?action_type=4&kid=s02"));
        Intent merchant = shadowOf(cycle).getNextStartedActivity();
        assertEquals(MerchantActivity.class.getName(), merchant.getComponent().getClassName());
        assertEquals("s02", merchant.getStringExtra("mechants_id"));
    }

    private static CycleActiviy open(String memberId) throws InterruptedException {
        // Written before the activity is created, so the screen reads this member when it starts.
        PreferenceStore.putString("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5", memberId);
        PreferenceStore.putString("9F330633FD608537FD5848ACF113C0BD", memberId.isEmpty() ? "" : "tk-" + memberId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CycleActiviy.class).putExtra("cycle_id", "c1");
        CycleActiviy cycle = Robolectric.buildActivity(CycleActiviy.class, intent).setup().get();
        // Waits for the name text, which is filled once the circle info arrives.
        Await.until(() -> cycle.name.getText().length() > 0);
        return cycle;
    }

    /** Idles after each tap: ButterKnife drops further taps until the main looper has run. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int followState() throws InterruptedException {
        // Asks the server about c1 as seen by m1003. Await.result blocks until the callback
        // delivers the result.
        Map<String, String> params = Map.of("Cycle_Id", "c1", "Member_Id", "m1003");
        return Await.<ConvergeHomeResult>result(
                callback -> MerchantCityApi.getInstance().getCycleInfo(params, callback)).getFollowState();
    }
}
