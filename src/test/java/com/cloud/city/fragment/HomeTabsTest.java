/*
 * Tests HomeActivity's home, cycles and radar tabs against the Backend. Each test picks its tab
 * through the "url" extra given to open and reaches into the tab fragment's fields for its views.
 * Before each test, every permission HomeActivity asks for is granted and a location is stored
 * under the two preference keys; some tests then move that location to check reloading by
 * distance. Clicks go through click, which idles the main looper so posted work runs, and started
 * takes the next started intent off the queue and checks where it goes. Tests fetch Requests.to
 * just before an action and expect it to hold only the calls that action causes.
 */
package com.cloud.city.fragment;

import static android.Manifest.permission.CAMERA;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.city.Await;
import com.cloud.city.Gestures;
import com.cloud.city.R;
import com.cloud.city.Requests;
import com.cloud.city.activity.AgentActivity;
import com.cloud.city.activity.CycleActiviy;
import com.cloud.city.activity.HomeActivity;
import com.cloud.city.activity.MerchantActivity;
import com.cloud.city.activity.NearByMerchantActivity;
import com.cloud.city.activity.ProductCategoryActivity;
import com.cloud.city.activity.SearchActivity;
import com.cloud.city.activity.WebActivity;
import com.cloud.city.adapter.CategoryFragmentAdapter;
import com.cloud.city.adapter.CycleListAdapter;
import com.cloud.city.backend.Backend;
import com.cloud.city.bean.SimpleCycle;
import com.cloud.city.util.FileCache;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.zxing.CaptureActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The four tabs HomeActivity hosts besides the feed and profile: home, cycles and radar. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private static final String LONGITUDE = "58C163B3CA56D5D7FD30C6E1EBBCFA6D";
    private static final String LATITUDE = "1EB4890613798CF33A9A74273E50014B";

    private HomeActivity home;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void grantAndLocate() {
        HomeTabs.grant();
        // This starting point fixes the distance order that the cycle and merchant expectations
        // below depend on.
        PreferenceStore.putString(LONGITUDE, "113.3245");
        PreferenceStore.putString(LATITUDE, "23.1291");
    }

    @Test
    public void theHomeBannerPlaysItsAdsAndATapGoesWhereTheAdPoints() throws Exception {
        ViewPager pager = open("ext://home", HomeFragment.class).pagerView.getViewPager();
        // The ad shown first points to merchant s01. After the auto-play wait, the next ad points
        // to cycle c1.
        assertEquals("s01", tapShownAd(pager, MerchantActivity.class).getStringExtra("mechants_id"));
        int item = pager.getCurrentItem();
        // Idling 5600 ms must advance the banner by exactly one page, so one auto-play step fits
        // in that time and two do not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5600));
        assertEquals(item + 1, pager.getCurrentItem());
        assertEquals("c1", tapShownAd(pager, CycleActiviy.class).getStringExtra("cycle_id"));
    }

    @Test
    public void theEntranceGridShowsTheServerIconsAndFourMoreThatOpenTheirScreens() throws Exception {
        HomeFragment page = open("ext://home", HomeFragment.class);
        // Four icons come from the server and four more are fixed, giving eight grid children.
        Await.until(() -> page.gridView.getChildCount() == 4 + 4);
        // These screens belong to children 1 to 7 in order. Child 0 is checked separately because
        // it switches tabs instead of starting an activity.
        Class<?>[] screens = {WebActivity.class, WebActivity.class, WebActivity.class, AgentActivity.class,
                NearByMerchantActivity.class, ProductCategoryActivity.class, WebActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // The +1 skips child 0, so screens[i] matches grid child i + 1.
            click(page.gridView.getChildAt(i + 1));
            started(screens[i]);
        }
        // Child 0 shows CloundGroupsFragment inside HomeActivity rather than starting a new
        // activity.
        click(page.gridView.getChildAt(0));
        assertTrue(home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CloundGroupsFragment && f.isVisible()));
    }

    @Test
    public void eachCategoryBlockOpensItsCategoryItsProductsAndItsAd() throws Exception {
        // Child 1 of the home fragment's root view is the category list.
        RecyclerView list = (RecyclerView) ((ViewGroup) open("ext://home", HomeFragment.class).getView()).getChildAt(1);
        // One header item plus three category blocks gives four items.
        Await.until(() -> list.getAdapter().getItemCount() == 1 + 3);
        // Scrolling to position 1 and letting layout run makes the first category block the list's
        // child 0.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the fresh-fruit block: title bar (name, "view more"), top ad, product grid
        ViewGroup fresh = (ViewGroup) list.getChildAt(0);
        // Child 1 of the title bar is the "view more" link, which passes the category key
        // "pc-fresh" as its url.
        click(((ViewGroup) fresh.getChildAt(0)).getChildAt(1));
        assertEquals("pc-fresh", started(ProductCategoryActivity.class).getStringExtra("url"));
        // Child 0 of the product grid opens that product's detail page.
        click(((ViewGroup) fresh.getChildAt(2)).getChildAt(0));
        assertEquals("http://h5.shop.example/html/productDetail/productDetail.html?pid=p0101",
                started(WebActivity.class).getStringExtra("url"));
        // The top ad between the title bar and the grid opens merchant s01.
        click(fresh.getChildAt(1));
        assertEquals("s01", started(MerchantActivity.class).getStringExtra("mechants_id"));
    }

    @Test
    public void theHomeTabSearchesAndScans() {
        // The camera request code is 1 on the home tab, 2 on the cycles tab and 3 on the radar
        // tab.
        searchAndScan(open("ext://home", HomeFragment.class), 1, R.id.search_bar);
    }

    @Test
    public void theCyclesBannerShowsItsAds() throws Exception {
        ViewPager pager = open("ext://yunquanhui", CloundGroupsFragment.class).mAdvPagerView.getViewPager();
        assertEquals("c2", tapShownAd(pager, CycleActiviy.class).getStringExtra("cycle_id"));
    }

    @Test
    public void theCycleTabsPutFollowedAndRecommendedFirstAndStartOnRecommended() throws Exception {
        CloundGroupsFragment groups = open("ext://yunquanhui", CloundGroupsFragment.class);
        // The pager's adapter stays null until the categories have loaded, so the test waits for
        // it before reading the tabs.
        Await.until(() -> groups.mGroupsViewPager.getAdapter() != null);
        ViewGroup tabs = (ViewGroup) groups.tabView.getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i).findViewById(R.id.category_text)).getText().toString());
        }
        assertEquals(asList("关注", "推荐", "美食圈", "商圈", "生活圈"), titles);
        // Index 1 is the recommended tab, right after the followed tab.
        assertEquals(1, groups.mGroupsViewPager.getCurrentItem());
    }

    @Test
    public void theFollowedTabShowsTheMembersCyclesAndItsFirstPageReplacesTheCachedOnes() throws Exception {
        logIn("m1001");
        CloundGroupsFragment groups = open("ext://yunquanhui", CloundGroupsFragment.class);
        // Member m1001 follows c1 and c2.
        Await.until(() -> cycles(groups, 0).equals(asList("c1", "c2")));

        // Logging in as another member and reopening must replace the list with that member's
        // first page. The "gz" cache then holds only that page, not a merge with the earlier one.
        logIn("m1002");
        CloundGroupsFragment restarted = open("ext://yunquanhui", CloundGroupsFragment.class);
        Await.until(() -> cycles(restarted, 0).equals(asList("c1")));
        SimpleCycle[] cached = new Gson().fromJson(FileCache.getDefault(home).getAsString("gz"), SimpleCycle[].class);
        assertEquals(1, cached.length);
        assertEquals("c1", cached[0].getCycle_Id());
    }

    @Test
    public void theRecommendedTabListsByDistanceAndARestartElsewhereShowsOnlyTheNewOrder() throws Exception {
        CloundGroupsFragment groups = open("ext://yunquanhui", CloundGroupsFragment.class);
        Await.until(() -> cycles(groups, 1).equals(asList("c1", "c2", "c4", "c5")));

        // Moving far away reverses which cycle is nearest. The restarted list shows only the new
        // order, with no old entries kept ahead of it.
        PreferenceStore.putString(LONGITUDE, "116.41");
        PreferenceStore.putString(LATITUDE, "39.91");
        CloundGroupsFragment restarted = open("ext://yunquanhui", CloundGroupsFragment.class);
        Await.until(() -> cycles(restarted, 1).equals(asList("c5", "c1", "c2", "c4")));
    }

    @Test
    public void theRecommendedTabKeepsItsCyclesAfterTheUserSwipesFarAwayAndBack() throws Exception {
        CloundGroupsFragment groups = open("ext://yunquanhui", CloundGroupsFragment.class);
        Await.until(() -> cycles(groups, 1).size() == 4);
        // Jumping to page 4 without animation can take page 1 out of the pager. Coming back must
        // show the same four cycles again.
        groups.mGroupsViewPager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        groups.mGroupsViewPager.setCurrentItem(1, false);
        Await.until(() -> cycles(groups, 1).equals(asList("c1", "c2", "c4", "c5")));
    }

    @Test
    public void aCategoryTabShowsOnlyThatCategorysCycles() throws Exception {
        CloundGroupsFragment groups = open("ext://yunquanhui", CloundGroupsFragment.class);
        Await.until(() -> groups.mGroupsViewPager.getAdapter() != null);
        // Tapping the third tab header selects pager page 2.
        click(((ViewGroup) groups.tabView.getChildAt(0)).getChildAt(2));
        assertEquals(2, groups.mGroupsViewPager.getCurrentItem());
        Await.until(() -> cycles(groups, 2).equals(asList("c1", "c4")));
    }

    @Test
    public void aTapOpensTheCycleAndAPullUpAsksForTheNextPage() throws Exception {
        CloundGroupsFragment groups = open("ext://yunquanhui", CloundGroupsFragment.class);
        Await.until(() -> cycles(groups, 1).size() == 4);
        CycleListFragment recommended = page(groups, 1);
        recommended.listView.performItemClick(recommended.listView.getChildAt(0), 0, 0);
        assertEquals("c1", started(CycleActiviy.class).getStringExtra("cycle_id"));

        List<Map<String, String>> sent = Requests.to("/GetRecommendCycles");
        // Selecting row 3, the last of four, puts the list at its bottom. The pull-up on the
        // refresh layout then asks for PageIndex 2, because page 1 is already shown.
        recommended.listView.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        Gestures.drag(recommended.refreshLayout, 300, 100);
        Await.until(() -> sent.size() == 1);
        assertEquals("2", sent.get(0).get("PageIndex"));
    }

    @Test
    public void theCyclesTabSearchesAndScans() {
        searchAndScan(open("ext://yunquanhui", CloundGroupsFragment.class), 2, R.id.search_bar);
    }

    @Test
    public void theRadarShowsTheNearestMerchantsAndFollowsTheLocation() throws Exception {
        // Child 0 of the map view holds one view per merchant marker: 15 in all, 3 of them with
        // the red bag shown.
        ViewGroup markers = (ViewGroup) open(null, NearbySellerFragment.class).mMapView.getChildAt(0);
        Await.until(() -> markers.getChildCount() == 15);
        int red = 0;
        for (int i = 0; i < markers.getChildCount(); i++) {
            red += markers.getChildAt(i).findViewById(R.id.red_bag).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(3, red);
        View nearest = markers.getChildAt(0);
        click(nearest);
        // Child 0 is the nearest merchant: s07 from the stored point.
        assertEquals("s07", started(MerchantActivity.class).getStringExtra("mechants_id"));

        // Only the stored latitude changes, and the radar reloads without being reopened; the new
        // nearest merchant is s14.
        PreferenceStore.putString(LATITUDE, "22.94");
        Await.until(() -> markers.getChildAt(0) != nearest);
        click(markers.getChildAt(0));
        assertEquals("s14", started(MerchantActivity.class).getStringExtra("mechants_id"));
    }

    @Test
    public void aClosedRadarNoLongerLoadsWhenTheLocationChanges() throws Exception {
        // This activity, built with no url, also opens on the radar and is then destroyed. Exactly
        // one reload request is expected after the location change, so only the live radar answers
        // it.
        ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).setup();
        closed.pause().stop().destroy();
        ViewGroup markers = (ViewGroup) open(null, NearbySellerFragment.class).mMapView.getChildAt(0);
        Await.until(() -> markers.getChildCount() == 15);
        View nearest = markers.getChildAt(0);

        List<Map<String, String>> sent = Requests.to("/GetHomeNearbyMerchants");
        PreferenceStore.putString(LATITUDE, "22.94");
        Await.until(() -> markers.getChildAt(0) != nearest);
        assertEquals(1, sent.size());
        assertTrue(closed.get().isDestroyed());
    }

    @Test
    public void theRadarTabSearchesAndScans() {
        // The radar has two search views, the keyword field and its icon, and each one opens the
        // search.
        searchAndScan(open(null, NearbySellerFragment.class), 3, R.id.search_keyword, R.id.search_icon);
    }

    /** Opens HomeActivity on the tab the url picks, and gives that tab's page. */
    private <T extends Fragment> T open(String url, Class<T> type) {
        // A null url opens the radar tab, as the radar tests rely on.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("url", url)).setup().get();
        // Idling lets HomeActivity add the tab's fragment before the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first fragment of the requested type; the test fails if no fragment has that
        // type.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void logIn(String member) {
        PreferenceStore.putString("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5", member);
        // The token is "tk-" followed by the member id, under the same keys that
        // HelpCenterFragmentTest uses for member id and token.
        PreferenceStore.putString("9F330633FD608537FD5848ACF113C0BD", "tk-" + member);
    }

    private static CycleListFragment page(CloundGroupsFragment groups, int position) {
        return (CycleListFragment) ((CategoryFragmentAdapter) groups.mGroupsViewPager.getAdapter()).getFragment(position);
    }

    /** The ids of the cycles a page lists, none while it is not built yet. */
    private static List<String> cycles(CloundGroupsFragment groups, int position) {
        List<String> ids = new ArrayList<>();
        // Gives an empty list until the adapter exists and the page has built its list view. It
        // also gives an empty list while the adapter holds no cycle list yet.
        if (groups.mGroupsViewPager.getAdapter() != null && page(groups, position).listView != null) {
            List<SimpleCycle> shown = ((CycleListAdapter) page(groups, position).listView.getAdapter()).getCycles();
            for (int i = 0; shown != null && i < shown.size(); i++) {
                ids.add(shown.get(i).getCycle_Id());
            }
        }
        return ids;
    }

    /**
     * Each search view opens the search over everything; scan asks for the camera with the page's
     * request code, opens the scanner once it is granted, and at once when it is held.
     */
    private void searchAndScan(Fragment page, int cameraCode, int... searchViews) {
        for (int id : searchViews) {
            click(page.getView().findViewById(id));
            Intent search = started(SearchActivity.class);
            // Each search view sends these same range, range-id and target extras, whichever tab
            // it is on.
            assertEquals(0, search.getIntExtra("search_range", -1));
            assertEquals("0", search.getStringExtra("search_range_id"));
            assertEquals(1, search.getIntExtra("search_target", -1));
        }
        click(page.getView().findViewById(R.id.scan));
        assertEquals(cameraCode, shadowOf(home).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{CAMERA}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // Clears the queue so the next started-for-result intent read is the one that follows the
        // permission grant.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // The result 0 is PackageManager.PERMISSION_GRANTED, delivered with the page's own request
        // code.
        home.onRequestPermissionsResult(cameraCode, new String[]{CAMERA}, new int[]{0});
        assertScannerStarted();

        // With the camera already held, a second tap starts the scanner straight away, without
        // asking again.
        click(page.getView().findViewById(R.id.scan));
        assertScannerStarted();
    }

    private void assertScannerStarted() {
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is started for result with request code 1 on every tab.
        assertEquals(1, scan.requestCode);
    }

    /** Taps the ad in view (once the slide has ended as a drawn frame would end it). */
    private Intent tapShownAd(ViewPager pager, Class<?> opens) throws InterruptedException {
        Await.until(() -> pager.getChildCount() > 0);
        // computeScroll finishes any pending scroll, so the page in view is the child whose left
        // edge equals the pager's scrollX. If no child lines up, nothing is clicked and started
        // fails.
        pager.computeScroll();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                click(pager.getChildAt(i));
            }
        }
        return started(opens);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started(Class<?> type) {
        // Takes the next started intent off the queue, so each call checks a different start.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
