/*
 * Checks three tabbed category screens end to end against the backend. Each screen is opened
 * through its IntentNavigator route, then its tab titles, the rows of one tab and its search
 * button are checked. open() goes through a host activity, so the intent under test is the one the
 * app builds. titles() and pagedList() wait for asynchronous loads before reading, and
 * assertSearchTarget() checks which search the screen starts.
 */
package com.cloud.city.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.cloud.city.Await;
import com.cloud.city.Gestures;
import com.cloud.city.R;
import com.cloud.city.adapter.CategoryFragmentAdapter;
import com.cloud.city.backend.Backend;
import com.cloud.city.bean.NearbyMerchants;
import com.cloud.city.bean.ProductResult;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.util.PreferenceStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * Runs before each test so the screens find a stored position. These are the same two keys
     * that HomeActivityTest sees filled with a fix's longitude and latitude.
     */
    @Before
    public void storeTheLocation() {
        PreferenceStore.putString("58C163B3CA56D5D7FD30C6E1EBBCFA6D", "113.3300");
        PreferenceStore.putString("1EB4890613798CF33A9A74273E50014B", "23.1360");
    }

    @Test
    public void nearbyMerchantsPerCategoryNearestFirstOpenTheMerchantAndSearchMerchants() throws Exception {
        NearByMerchantActivity nearby = open(NearByMerchantActivity.class, host -> IntentNavigator.navigateTo(host, "ext://nearby"));
        assertEquals(Arrays.asList("美食", "饮品", "购物", "生活服务"), titles(nearby.pager));
        ListView food = pagedList(nearby.pager, 0, 5);
        // Compares adjacent pairs, from 0–1 up to 3–4, so the five rows must be in non-decreasing
        // order of distance.
        for (int i = 1; i < 5; i++) {
            assertTrue(merchant(food, i - 1).getDistance() <= merchant(food, i).getDistance());
        }

        // Clicks the view the adapter builds for the first row, which is the nearest merchant.
        food.getAdapter().getView(0, null, food).performClick();
        assertEquals("s02", shadowOf(nearby).getNextStartedActivity().getStringExtra("mechants_id"));
        assertSearchTarget(nearby, 2);
    }

    @Test
    public void agentMallListsEachCategorysAgentProductsAndSearchesProducts() throws Exception {
        AgentActivity agent = open(AgentActivity.class, host -> IntentNavigator.navigateTo(host, "ext://dailishang"));
        assertEquals(Arrays.asList("生鲜水果", "美食熟食", "茶饮", "家居百货"), titles(agent.pager));
        assertEquals(Arrays.asList("p0501", "p0502", "p1101", "p1401"), productIds(pagedList(agent.pager, 3, 4)));
        assertSearchTarget(agent, 3);
    }

    @Test
    public void productCategoriesOpenOnTheGivenCategory() throws Exception {
        ProductCategoryActivity categories = open(ProductCategoryActivity.class,
                host -> IntentNavigator.openProductCategory(host, "pc-drink"));
        // Called only to wait until the pager has its adapter; the titles themselves are not
        // checked here.
        titles(categories.pager);
        // The pager starts on the tab of the given category, here index 2, not on the first tab.
        assertEquals(2, categories.pager.getCurrentItem());
        assertEquals(Arrays.asList("p0301", "p0302", "p0701", "p1001", "p1201"), productIds(pagedList(categories.pager, 2, 5)));
        assertSearchTarget(categories, 1);
    }

    /** Opens the screen the way the navigation call starts it. */
    private static <T extends Activity> T open(Class<T> type, Consumer<Activity> navigation) {
        // A bare Activity acts as the caller, so the only started intent to check is the one the
        // navigation call made.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        navigation.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails if the route leads to a screen other than the expected type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> titles(ViewPager pager) throws InterruptedException {
        // The adapter is set once the categories arrive, so reading the titles earlier would find
        // none.
        Await.until(() -> pager.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    /** The list of a tab once it shows its rows; a pull for page 2 (empty) keeps them. */
    private static ListView pagedList(ViewPager pager, int position, int rows) throws InterruptedException {
        // getView() is null until the pager has created the view of that page's fragment.
        ListView list = (ListView) ((CategoryFragmentAdapter) pager.getAdapter()).getFragment(position).getView()
                .findViewById(R.id.list);
        // Waits for exactly the expected count, not merely for a non-empty list.
        Await.until(() -> list.getCount() == rows);
        Gestures.pullUp(list);
        // The same count after the pull shows that the next page added nothing and did not clear
        // the rows.
        assertEquals(rows, list.getCount());
        return list;
    }

    private static NearbyMerchants merchant(ListView list, int position) {
        return (NearbyMerchants) list.getItemAtPosition(position);
    }

    /** The product ids shown, sorted. */
    private static List<String> productIds(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(((ProductResult) list.getItemAtPosition(i)).getProduct_Id());
        }
        // Sorted so the check does not depend on the order the tab shows the products in.
        Collections.sort(ids);
        return ids;
    }

    private static void assertSearchTarget(Activity screen, int target) {
        // Idles after the click so that a start posted to the main looper has happened before the
        // check.
        screen.findViewById(R.id.search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // A missing extra reads as 0, so a target of 0 would not prove the extra was set.
        assertEquals(target, search.getIntExtra("search_target", 0));
    }
}
