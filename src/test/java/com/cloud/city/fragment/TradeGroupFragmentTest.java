/*
 * Drives the home screen's trade-group tab under Robolectric against the local Backend and checks
 * its three pager pages (follow, discover and nearby), the card buttons and links, and the record
 * button. Backend.start runs once for the class and Backend.reset runs before each test, so a
 * dynamic posted or a follow changed in one test does not reach another. Each test opens the tab
 * through openFeed, which stores the activity in home. The helpers list, pager, drag and next all
 * look views up in home, so openFeed must come first. Lists are read through the adapter's data,
 * while text reads the first laid-out card.
 */
package com.cloud.city.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.city.Await;
import com.cloud.city.Gestures;
import com.cloud.city.R;
import com.cloud.city.activity.CycleActiviy;
import com.cloud.city.activity.HomeActivity;
import com.cloud.city.activity.ImagePagerActivity;
import com.cloud.city.activity.MerchantActivity;
import com.cloud.city.activity.PostDynamicActivity;
import com.cloud.city.activity.WebActivity;
import com.cloud.city.api.MerchantCityApi;
import com.cloud.city.backend.Backend;
import com.cloud.city.bean.BaseResult;
import com.cloud.city.bean.BusinessCycleDynamicInfo;
import com.cloud.city.bean.MerchantPageHomeResutl;
import com.cloud.city.util.PreferenceStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TradeGroupFragmentTest {

    /**
     * Preference key the tests write a member id under (m1001 or m1002); tests that leave it unset
     * expect the logged-out behaviour.
     */
    private static final String MEMBER_ID = "FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5";
    /**
     * Preference key for a merchant id; the record-button test writes it while the tab is open to
     * show the button follows each write.
     */
    private static final String MERCHANT_ID = "DE843CFB5579EFF5804D002A722797CC";

    /**
     * Replaced by every openFeed call, so a view taken from an earlier home no longer belongs to
     * the shown screen.
     */
    private HomeActivity home;

    @BeforeClass
    public static void startBackend() {
        // One server for the whole class; starting it per test is not needed because reset below
        // clears its state.
        Backend.start();
    }

    @Before
    public void resetServer() {
        // Clears server data before each test, so the counts asserted below (ten dynamics, then
        // twelve) always start from the same set.
        Backend.reset();
    }

    @Test
    public void loggedOutDiscoverShowsNewestFirstPullUpAppendsOlderAndSameCityKeepsNearOnes() throws Exception {
        // Stored before openFeed so the tab reads both values when it builds its pages; the nearby
        // list checked at the end of this test is computed with them present.
        PreferenceStore.putString("58C163B3CA56D5D7FD30C6E1EBBCFA6D", "113.3245");
        PreferenceStore.putString("1EB4890613798CF33A9A74273E50014B", "23.1291");
        RecyclerView discover = openFeed(R.id.biz_cycle_discover_refresh);
        // Discover is page 1, the page the tab shows first.
        assertEquals(1, pager().getCurrentItem());
        // The first batch is ten items, newest first, d12 down to d03.
        assertEquals(Arrays.asList("d12", "d11", "d10", "d09", "d08", "d07", "d06", "d05", "d04", "d03"), ids(discover));
        assertEquals("金钻凤梨到货，买二送一", text(discover, R.id.dynamic_content));

        // Scrolling to the last of the ten and idling lets the list settle at its end, so the
        // negative drag below acts as a pull-up that loads older items.
        discover.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        drag(R.id.biz_cycle_discover_refresh, -300);
        Await.until(() -> ids(discover).size() == 12);
        // The size becomes 12, not 10, so the older batch is appended after d03 and does not
        // replace it; only two older items remain on the server.
        assertEquals(Arrays.asList("d03", "d02", "d01"), ids(discover).subList(9, 12));

        // Page 2 is the nearby list; compared with discover it lacks d10 and d01 and still holds
        // ten items.
        pager().setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("d12", "d11", "d09", "d08", "d07", "d06", "d05", "d04", "d03", "d02"),
                ids(list(R.id.biz_cycle_nearby_refresh)));
    }

    @Test
    public void pullDownPutsANewerServerDynamicOnTop() throws Exception {
        RecyclerView discover = openFeed(R.id.biz_cycle_discover_refresh);
        // The dynamic is posted through the API as m1002 rather than through the screen, so the
        // server has a newer item the list has not loaded yet.
        Map<String, String> post = Map.of("DynamicContent", "荔枝上市", "DynamicLocation", "", "Cycle_Id", "c1",
                "Merchant_Id", "s01", "Product_Id", "", "ImageUrls", "", "Member_Id", "m1002", "Token", "tk-m1002");
        BaseResult posted = Await.result(callback -> MerchantCityApi.getInstance().postToUrl(post,
                "https://api.mall.example/api/BusinessCycleServer/InsertBusinessCycleDynamic", callback));
        assertEquals(200, posted.getCode());

        // A positive drag pulls down to refresh. Size 11, with d13 first and d12 second, shows the
        // new item is put on top of the ten already shown instead of reloading a fresh batch.
        drag(R.id.biz_cycle_discover_refresh, 300);
        Await.until(() -> ids(discover).size() == 11);
        assertEquals("d13", ids(discover).get(0));
        assertEquals("d12", ids(discover).get(1));
        // Idling rebinds the first card with d13 before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("荔枝上市", text(discover, R.id.dynamic_content));
    }

    @Test
    public void loggedOutTheFollowPageAndTheFollowButtonAskForLogin() throws Exception {
        RecyclerView discover = openFeed(R.id.biz_cycle_discover_refresh);
        // Page 0 is the follow page; logged out, opening it gives the login toast and opens the
        // login web page.
        pager().setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertLoginPrompt();

        pager().setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The first discover card's follow button asks for login in the same way.
        discover.getChildAt(0).findViewById(R.id.follow).performClick();
        assertLoginPrompt();
    }

    @Test
    public void followAndUnfollowFromACardSwapTheButtonsAndChangeTheServerFollow() throws Exception {
        PreferenceStore.putString(MEMBER_ID, "m1001");
        RecyclerView follow = openFeed(R.id.biz_cycle_follow_refresh);
        // Member m1001's follow page lists four dynamics. The first card (d12, merchant s01) is
        // already followed, so its follow button is hidden.
        assertEquals(Arrays.asList("d12", "d05", "d02", "d01"), ids(follow));
        View card = follow.getChildAt(0);
        assertEquals(View.GONE, card.findViewById(R.id.follow).getVisibility());

        // Tapping the following button unfollows. The wait ends when the buttons swap, and the
        // server is then asked directly whether the follow is gone.
        card.findViewById(R.id.following).performClick();
        Await.until(() -> card.findViewById(R.id.follow).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, card.findViewById(R.id.following).getVisibility());
        assertEquals("不再关注：天河鲜果铺", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverFollowState());

        // Following again swaps the buttons back and sets the server state to 1.
        card.findViewById(R.id.follow).performClick();
        Await.until(() -> card.findViewById(R.id.following).getVisibility() == View.VISIBLE);
        assertEquals("您已关注：天河鲜果铺", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverFollowState());
    }

    @Test
    public void aFollowFromACardStaysWhenTheCardIsBoundAgain() throws Exception {
        PreferenceStore.putString(MEMBER_ID, "m1002");
        // The list is taken only after switching to page 1, and list waits for that page's first
        // batch.
        openFeed();
        pager().setCurrentItem(1);
        RecyclerView discover = list(R.id.biz_cycle_discover_refresh);
        View card = discover.getChildAt(0);
        card.findViewById(R.id.follow).performClick();
        Await.until(() -> card.findViewById(R.id.following).getVisibility() == View.VISIBLE);

        // Forcing a rebind of every card checks that the followed state set by the click still
        // shows when the card is drawn from the adapter again.
        discover.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, discover.getChildAt(0).findViewById(R.id.following).getVisibility());
    }

    @Test
    public void cardLinksOpenMerchantCycleProductAndImagePager() throws Exception {
        RecyclerView discover = openFeed(R.id.biz_cycle_discover_refresh);
        View card = discover.getChildAt(0);

        // Each click starts one activity, and next takes the started intents in order, so each
        // check must follow its own click.
        card.findViewById(R.id.merchant).performClick();
        assertEquals("s01", next(MerchantActivity.class).getStringExtra("mechants_id"));
        card.findViewById(R.id.cycle_name).performClick();
        assertEquals("c1", next(CycleActiviy.class).getStringExtra("cycle_id"));
        card.findViewById(R.id.product_detail).performClick();
        assertEquals("http://h5.shop.example/html/productDetail/productDetail.html?pid=p0101",
                next(WebActivity.class).getStringExtra("url"));
        ((ViewGroup) card.findViewById(R.id.images)).getChildAt(0).findViewById(R.id.img).performClick();
        Intent pager = next(ImagePagerActivity.class);
        assertEquals(Collections.singletonList("http://api.shop.example/img/d12-1.png"),
                pager.getStringArrayListExtra("images"));
        assertEquals(0, pager.getIntExtra("position", -1));
    }

    @Test
    public void recordButtonShowsForAMemberFollowsTheMerchantIdAndOpensThePostPage() throws Exception {
        // With no member stored, the record button stays hidden.
        openFeed();
        assertEquals(View.GONE, home.findViewById(R.id.record).getVisibility());

        PreferenceStore.putString(MEMBER_ID, "m1002");
        // Reopening after storing a member builds a new activity, so the record view is fetched
        // from the new home.
        openFeed();
        View record = home.findViewById(R.id.record);
        assertEquals(View.VISIBLE, record.getVisibility());
        PreferenceStore.putString(MERCHANT_ID, "s01");
        // An empty merchant id hides the button and a non-empty one shows it again, with no reopen
        // in between.
        PreferenceStore.putString(MERCHANT_ID, "");
        assertEquals(View.GONE, record.getVisibility());
        PreferenceStore.putString(MERCHANT_ID, "s01");
        assertEquals(View.VISIBLE, record.getVisibility());

        // Idling lets the click's work run before the started intent is checked.
        record.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(PostDynamicActivity.class);
    }

    /** Opens the feed tab. */
    private void openFeed() {
        home = HomeTabs.open(R.id.tab_ic_transaction);
    }

    private RecyclerView openFeed(int refreshId) throws InterruptedException {
        // Waits for the page's first batch as well, unlike the bare openFeed, which returns as
        // soon as the tab is open.
        openFeed();
        return list(refreshId);
    }

    /** The given page's list, once its first batch is in. */
    private RecyclerView list(int refreshId) throws InterruptedException {
        // The refresh layout holds the list among other children, so its children are searched by
        // type; if several match, the last is kept.
        ViewGroup refresh = home.findViewById(refreshId);
        RecyclerView list = null;
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof RecyclerView) {
                list = (RecyclerView) refresh.getChildAt(i);
            }
        }
        // Effectively final copy so the lambda can capture it.
        RecyclerView found = list;
        // Waits until the adapter has data, then idles so the cards are laid out and getChildAt
        // returns views.
        Await.until(() -> found.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }

    private ViewPager pager() {
        return home.findViewById(R.id.pager);
    }

    /** A finger drag over the page's refresh layout: positive dy pulls down, negative pulls up. */
    private void drag(int refreshId, int dy) {
        View refresh = home.findViewById(refreshId);
        // Drags from the vertical middle by dy; with a height of 800 and dy 300 the finger goes
        // from 400 to 700.
        Gestures.drag(refresh, refresh.getHeight() / 2f, refresh.getHeight() / 2f + dy);
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Reads the adapter's whole data, so items scrolled off screen count too, as when twelve
        // ids are checked.
        for (BusinessCycleDynamicInfo info : ((TradeGroupFragment.DynamicAdapter) list.getAdapter()).getDynamics()) {
            ids.add(info.getBusinessCycleDynamic_Id());
        }
        return ids;
    }

    private static String text(RecyclerView list, int id) {
        // Reads the first laid-out card, which is the top of the list only when the list has not
        // been scrolled.
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private void assertLoginPrompt() {
        assertEquals("刷新失败，请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals("https://h5.shop.example/html/login/login.html", next(WebActivity.class).getStringExtra("url"));
    }

    private Intent next(Class<?> activity) {
        // Each call takes the next started intent off Robolectric's queue, so a repeated call
        // moves on to the following intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static int serverFollowState() throws InterruptedException {
        // Asks the server's merchant page for s01 as m1001; the follow test expects 1 when
        // followed and 0 when not.
        Map<String, String> params = Map.of("Merchant_Id", "s01", "Member_Id", "m1001");
        MerchantPageHomeResutl merchant = Await.result(callback ->
                MerchantCityApi.getInstance().getMerchantPageHomeData(params, callback));
        return merchant.getFollowState();
    }
}
