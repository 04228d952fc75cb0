/*
 * Tests the profile tab that HomeActivity opens through HomeTabs. The tab's views follow the JSON
 * stored under the PROFILE preference key and are re-rendered on each write, without reopening the
 * tab. When a member id and token are stored, the tab asks the Backend for login data and stores
 * the member, merchant and profile values it gets back. The tests check that this storing still
 * happens after the hosting activity is destroyed. Menu entries and badges are found by their
 * label text, and links are checked through the "url" extra of the WebActivity intent they start.
 */
package com.cloud.city.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.city.Await;
import com.cloud.city.R;
import com.cloud.city.activity.HomeActivity;
import com.cloud.city.activity.WebActivity;
import com.cloud.city.backend.Backend;
import com.cloud.city.util.PreferenceStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterFragmentTest {

    /**
     * These keys are preference names used exactly as the code under test reads them.
     */
    private static final String PROFILE = "57F7CBC36DC3CF8F575DE76326A9C85D";
    private static final String TOKEN = "9F330633FD608537FD5848ACF113C0BD";
    private static final String MEMBER_ID = "FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5";
    private static final String MERCHANT_ID = "DE843CFB5579EFF5804D002A722797CC";
    private static final String H5 = "http://h5.shop.example/html/";

    private HomeActivity home;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void storedProfileIsShownAndClearingItShowsTheLoggedOutView() throws Exception {
        // A 7×5 PNG is Base64-encoded into Member_HeadPortrait, so an avatar bitmap 7 pixels wide
        // shows the image was decoded from the stored string.
        BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        PreferenceStore.putString(PROFILE, "{\"Member_NickName\":\"林晓\",\"Member_HeadPortrait\":\""
                + Base64.getEncoder().encodeToString(png.toByteArray()) + "\",\"FollowCount\":3,"
                + "\"OrderProfit\":12.50,\"WeChatBinding\":1,\"BasketCount\":4}");
        openProfile();
        assertEquals("林晓", text(R.id.name));
        assertEquals("3", text(R.id.guanzhu_count));
        // The stored 12.50 is shown as "12.5", so the trailing zero is dropped.
        assertEquals("12.5", text(R.id.dingdan_sy_count));
        assertEquals(7, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.avator)).getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, home.findViewById(R.id.pay).getVisibility());
        // WeChatBinding 1 enables the WeChat entry, while the Alipay entry, which has no binding
        // field in this profile, stays disabled.
        assertTrue(home.findViewById(R.id.js_wechat).isEnabled());
        assertFalse(home.findViewById(R.id.js_alipay).isEnabled());
        assertEquals("4", badge("购物车").getText().toString());

        // An empty profile string counts as logged out. The name falls back to the unlogin string,
        // the counts show "0", and the pay row and basket badge are hidden.
        PreferenceStore.putString(PROFILE, "");
        assertEquals(home.getString(R.string.service_name_unlogin), text(R.id.name));
        assertEquals("0", text(R.id.guanzhu_count));
        assertEquals(View.GONE, home.findViewById(R.id.pay).getVisibility());
        assertEquals(View.GONE, badge("购物车").getVisibility());
    }

    @Test
    public void loginDataRefreshStoresTheMemberAndAMerchantSeesThreeMenuGroups() throws Exception {
        PreferenceStore.putString(MEMBER_ID, "m1002");
        PreferenceStore.putString(TOKEN, "tk-m1002");
        openProfile();
        // Login data reaches the tab asynchronously from the Backend, so the test polls until the
        // member's name is shown before reading any stored values.
        Await.until(() -> "陈店长".equals(text(R.id.name)));
        assertEquals("s01", PreferenceStore.getString(MERCHANT_ID));
        // These two keys are also filled from the login answer, with the values the Backend holds
        // for member m1002.
        assertEquals("c1", PreferenceStore.getString("F6C40449CAE1638D7A1D0DAB543FBE79"));
        assertEquals("天河美食圈", PreferenceStore.getString("863452650A31C3C66545EEE82E72DB8D"));
        assertEquals("tk-m1002", PreferenceStore.getString(TOKEN));
        assertTrue(PreferenceStore.getString(PROFILE).contains("陈店长"));
        // A member with a merchant sees three groups. Rewriting the profile with an empty
        // Merchant_Id drops the shop tools group and leaves two.
        assertEquals(Arrays.asList("订单中心", "店铺工具", "消费商工具"), groups());
        assertEquals("5", badge("订单提醒").getText().toString());

        entry("收银码").performClick();
        assertEquals(H5 + "cashierCode/cashierCode.html", nextUrl());

        // Only the profile is rewritten here, so the menu is rebuilt whenever the profile changes,
        // not only when the tab opens.
        PreferenceStore.putString(PROFILE, "{\"Member_NickName\":\"林晓\",\"Merchant_Id\":\"\"}");
        assertEquals(Arrays.asList("订单中心", "消费商工具"), groups());
        entry("会员列表").performClick();
        assertEquals(H5 + "InvitedMember/member.html", nextUrl());
    }

    @Test
    public void loggedOutLinksPromptLoginAndLoggedInLinksOpenTheirPages() throws Exception {
        openProfile();
        home.findViewById(R.id.guanzhu).performClick();
        // With no member id stored, the follow link shows this toast and opens the login page
        // instead of its own page; the settings link opens without a login.
        assertEquals("未登录，请进行登录后再进行操作！", ShadowToast.getTextOfLatestToast());
        assertEquals("https://h5.shop.example/html/login/login.html", nextUrl());
        home.findViewById(R.id.name).performClick();
        assertEquals("https://h5.shop.example/html/login/login.html", nextUrl());
        home.findViewById(R.id.settings).performClick();
        assertEquals(H5 + "aboutUs/aboutUs.html", nextUrl());

        // Storing a member id alone is enough for links to open their own pages; no token or
        // profile is written first.
        PreferenceStore.putString(MEMBER_ID, "m1001");
        home.findViewById(R.id.guanzhu).performClick();
        assertEquals(H5 + "attention/attention.html", nextUrl());
        home.findViewById(R.id.avator).performClick();
        assertEquals(H5 + "personal/personalData.html", nextUrl());
    }

    @Test
    public void aClosedProfileTabNoLongerFollowsTheStoredProfile() {
        // A tab is opened and destroyed before the live tab opens. The later profile write must
        // reach the live tab, and the destroyed activity must stay destroyed.
        ActivityController<HomeActivity> closed = closeProfileTab();
        openProfile();
        PreferenceStore.putString(PROFILE, "{\"Member_NickName\":\"林晓\",\"Member_HeadPortrait\":\"http://api.shop.example/img/m1001.png\"}");
        assertEquals("林晓", text(R.id.name));
        assertTrue(closed.get().isDestroyed());
    }

    @Test
    public void loginDataAnsweredAfterTheProfileTabClosedIsStillStored() throws Exception {
        PreferenceStore.putString(MEMBER_ID, "m1001");
        PreferenceStore.putString(TOKEN, "tk-m1001");
        ActivityController<HomeActivity> closed = closeProfileTab();
        // The login request the closed tab sent before its activity was destroyed still stores its
        // answer, so the poll ends once the profile holds the member's name.
        Await.until(() -> PreferenceStore.getString(PROFILE).contains("林晓"));
        assertTrue(closed.get().isDestroyed());
    }

    /** A HomeActivity destroyed right after its profile tab opened (and asked for the login data). */
    private static ActivityController<HomeActivity> closeProfileTab() {
        // Permissions are granted before the build so that the request HomeActivity makes on
        // resume does not interrupt the tab click.
        HomeTabs.grant();
        ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).setup();
        closed.get().findViewById(R.id.tab_ic_profile).performClick();
        // Runs the pending fragment transaction at once, so the profile fragment is attached and
        // has sent its login request before the teardown starts.
        closed.get().getSupportFragmentManager().executePendingTransactions();
        // Moves the activity through pause, stop and destroy in lifecycle order.
        return closed.pause().stop().destroy();
    }

    private void openProfile() {
        home = HomeTabs.open(R.id.tab_ic_profile);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private List<String> groups() {
        ViewGroup container = home.findViewById(R.id.detail_container);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Only children with a title view count as group headers; any other child is skipped.
            TextView title = container.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The menu entry labelled desc. */
    private View entry(String desc) {
        ArrayList<View> found = new ArrayList<>();
        home.findViewById(R.id.detail_container).findViewsWithText(found, desc, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so the label must name a single entry. The entry's root
        // is two levels above the matched label view.
        assertEquals(1, found.size());
        return (View) found.get(0).getParent().getParent();
    }

    private TextView badge(String desc) {
        return entry(desc).findViewById(R.id.badge);
    }

    private String nextUrl() {
        // Idling first lets clicks that were posted to the main looper start their activity before
        // the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }
}
