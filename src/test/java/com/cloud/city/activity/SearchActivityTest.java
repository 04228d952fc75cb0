/*
 * Exercises the search screen for the three targets passed in the intent. Target 1 mixes cycles,
 * merchants and products; target 2 lists merchants and needs a stored location; target 3 lists
 * products. Each test opens the screen through open, which types the keyword and waits for rows or
 * the empty view. Rows are then tapped through opened to read the intent each one starts. One test
 * swaps the shared HTTP client for one whose first request blocks, to check that a late answer for
 * an old keyword leaves the newer results alone. Cancel is checked to clear first and close
 * second.
 */
package com.cloud.city.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.cloud.city.Await;
import com.cloud.city.Gestures;
import com.cloud.city.R;
import com.cloud.city.backend.Backend;
import com.cloud.city.bean.NearbyMerchants;
import com.cloud.city.bean.ProductResult;
import com.cloud.city.util.PreferenceStore;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void mixedSearchListsCirclesMerchantsAndProductsEachOpeningItsScreenAndPagesOn() throws Exception {
        // Set before open, because the search fires as soon as the keyword is typed.
        PreferenceStore.putString("key_province_index", "44");
        SearchActivity search = open(1, "茶");
        ListAdapter results = search.mSearchResultListView.getAdapter();
        // Nine rows for this keyword: row 0 opens a cycle, row 1 a merchant, and row 4 a product
        // page whose URL carries the product id.
        assertEquals(9, results.getCount());
        assertEquals(View.VISIBLE, search.mSearchResultListView.getVisibility());
        assertEquals("c4", opened(search, 0).getStringExtra("cycle_id"));
        assertEquals("s03", opened(search, 1).getStringExtra("mechants_id"));
        assertTrue(opened(search, 4).getStringExtra("url").contains("p0301"));

        // A pull-up loads no more rows, so nine is the whole result.
        Gestures.pullUp(search.mSearchResultListView);
        assertEquals(9, results.getCount());

        // Typing the exact name of a cycle opens that cycle's screen by itself, with no tap.
        search.mSearchEditText.setText("番禺茶饮圈");
        Await.until(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(CycleActiviy.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAnswerForAnEarlierKeywordArrivingLateLeavesTheCurrentResults() throws Exception {
        PreferenceStore.putString("key_province_index", "44");
        SearchActivity search = open(1, "茶语");
        // The interceptor parks the first request on the semaphore. Because of getAndSet, only
        // that request waits, so the request for the second keyword goes through at once.
        Semaphore late = new Semaphore(0);
        AtomicBoolean first = new AtomicBoolean(true);
        OkHttpUtils.initClient(OkHttpUtils.client().newBuilder().addInterceptor(chain -> {
            if (first.getAndSet(false)) {
                late.acquireUninterruptibly();
            }
            return chain.proceed(chain.request());
        }).build());
        // The first keyword's request is held, so the second keyword's answer fills the list
        // first.
        search.mSearchEditText.setText("茶");
        search.mSearchEditText.setText("茶语");
        Await.until(() -> search.mSearchResultListView.getAdapter().getCount() > 0);
        int shown = search.mSearchResultListView.getAdapter().getCount();
        // Releasing the semaphore lets the old answer complete. After a pause and a looper drain,
        // the row count must be unchanged.
        late.release();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, search.mSearchResultListView.getAdapter().getCount());
    }

    @Test
    public void merchantSearchNeedsTheLocationAndListsNearestFirst() throws Exception {
        // With no stored location, the merchant search shows the empty view.
        SearchActivity nowhere = open(2, "茶");
        assertEquals(View.VISIBLE, nowhere.noResultView.getVisibility());

        // These are the same two keys that the page bridge's location handler reads as longitude
        // and latitude in WebActivityTest.
        PreferenceStore.putString("58C163B3CA56D5D7FD30C6E1EBBCFA6D", "113.3300");
        PreferenceStore.putString("1EB4890613798CF33A9A74273E50014B", "23.1360");
        SearchActivity search = open(2, "茶");
        ListAdapter results = search.mSearchResultListView.getAdapter();
        assertEquals(3, results.getCount());
        // Rows are expected in order of distance from that point, nearest first.
        String[] names = {"一叶茶馆", "茶语轩", "老街凉茶"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((NearbyMerchants) results.getItem(i)).getMerchant_Name());
        }
        assertEquals("s03", opened(search, 0).getStringExtra("mechants_id"));
    }

    @Test
    public void productSearchListsAgentProductsThatOpenTheirPage() throws Exception {
        SearchActivity search = open(3, "茶");
        ListAdapter results = search.mSearchResultListView.getAdapter();
        assertEquals(2, results.getCount());
        // The opened page's URL must contain the id of the product in the tapped row.
        String id = ((ProductResult) results.getItem(0)).getProduct_Id();
        assertTrue(opened(search, 0).getStringExtra("url").contains(id));
    }

    @Test
    public void cancelClearsTheKeywordToTheEmptyViewThenCloses() throws Exception {
        SearchActivity search = open(1, "茶");
        // The first cancel clears the keyword and shows the empty view. Only a second cancel, with
        // the field already empty, finishes the screen.
        cancel(search);
        assertEquals("", search.mSearchEditText.getText().toString());
        assertEquals(View.VISIBLE, search.noResultView.getVisibility());
        assertEquals(View.GONE, search.mSearchResultListView.getVisibility());
        assertFalse(search.isFinishing());
        cancel(search);
        assertTrue(search.isFinishing());
    }

    /** Opens the search for a target and types the keyword; waits for the answer. */
    private static SearchActivity open(int target, String keyword) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("search_range", 0).putExtra("search_range_id", "0").putExtra("search_target", target);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        search.mSearchEditText.setText(keyword);
        // Returns as soon as either outcome appears, so the same helper serves searches with and
        // without results.
        Await.until(() -> search.mSearchResultListView.getAdapter().getCount() > 0
                || search.noResultView.getVisibility() == View.VISIBLE);
        return search;
    }

    private static void cancel(SearchActivity search) {
        search.findViewById(R.id.cancel_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at position; returns the intent it started. */
    private static Intent opened(SearchActivity search, int position) {
        // Builds a fresh row view and clicks it, so this reaches only click listeners set on the
        // row view itself.
        search.mSearchResultListView.getAdapter().getView(position, null, search.mSearchResultListView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(search).getNextStartedActivity();
    }
}
