/*
 * Drives the merchant screen against the local backend, one scenario per test. The scenarios are:
 * header fields; per-tab product lists with paging; a title bar that fades with scrolling; the
 * phone and camera permission flows; follow state that survives reopening; the red envelope; the
 * login redirect when there is no member; and sharing. The backend starts once per class and is
 * reset before each test, with external storage reported mounted, so no follow or claim carries
 * over between tests. Every test enters through open, which stores the member id first and then
 * waits for shareImagePath. Click idles the main looper after each tap so that posted work runs
 * before the asserts.
 */
package com.cloud.city.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.city.Await;
import com.cloud.city.Gestures;
import com.cloud.city.R;
import com.cloud.city.backend.Backend;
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

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MerchantActivityTest {

    /**
     * Preference key under which open stores the member id. An empty id makes the screen behave as
     * signed out.
     */
    private static final String MEMBER = "FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void resetServerAndMountStorage() {
        Backend.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void headerTabsInTheirOrderWithLoadMoreAndACollapsingHeader() throws Exception {
        // Merchant s01 as seen by member m1001. The header text, the active follow button and the
        // visible red envelope all come from the backend's data for that pair.
        MerchantActivity merchant = open("s01", "m1001");
        assertEquals("天河鲜果铺", merchant.shop_name.getText().toString());
        assertEquals("人均 ￥35/人", merchant.price.getText().toString());
        assertEquals("6张照片", merchant.img_count.getText().toString());
        assertEquals("已售1425", merchant.count.getText().toString());
        assertTrue(merchant.follow.isActivated());
        assertEquals(View.VISIBLE, merchant.redBag.getVisibility());
        // The first tab fills asynchronously with four products, while the price tab stays empty
        // until it is selected.
        Await.until(() -> merchant.allAdapter.getCount() == 4);
        assertEquals(0, merchant.priceAdapter.getCount());

        // Selecting tab 3 and letting a second of looper time pass triggers that tab's first load.
        merchant.pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Await.until(() -> merchant.priceAdapter.getCount() == 4);
        // Prices must not decrease down the list. Each row is compared with the one before it:
        // pairs (0,1), (1,2) and (2,3) for four rows.
        for (int i = 1; i < 4; i++) {
            assertTrue(price(merchant, i - 1) <= price(merchant, i));
        }
        ListView prices = (ListView) merchant.priceRefresh.getChildAt(0);
        // A pull-up asks for the next page. The page index advances to 3 but no rows are added, so
        // this tab has no further products.
        Gestures.pullUp(prices);
        assertEquals(3, merchant.pageIndexes[3]);
        assertEquals(4, merchant.priceAdapter.getCount());

        // The first drag scrolls the container to its maximum, where the title bar is fully opaque
        // with alpha 255.
        Gestures.drag(merchant.slContainer, 460, 10);
        assertEquals(merchant.slContainer.getMaxY(), merchant.slContainer.getScrollY());
        assertEquals(255, titleBarAlpha(merchant));
        // Dragging back while the list is scrolled leaves the header collapsed. Only after the
        // list returns to row 0 does the same drag expand the header and lower the alpha.
        Gestures.drag(merchant.slContainer, 300, 400);
        assertEquals(255, titleBarAlpha(merchant));
        prices.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        Gestures.drag(merchant.slContainer, 300, 400);
        assertTrue(titleBarAlpha(merchant) < 255);
    }

    /**
     * Switching tabs 3 → 0 → 3 before tab 3's first answer arrives must not append its first page
     * twice. The list settles at four rows and the index at 2, compared with 3 after the extra
     * pull-up in the first test.
     */
    @Test
    public void aTabReselectedBeforeItsFirstPageArrivesListsThatPageOnce() throws Exception {
        MerchantActivity merchant = open("s01", "m1001");
        merchant.pager.setCurrentItem(3);
        merchant.pager.setCurrentItem(0);
        merchant.pager.setCurrentItem(3);
        Await.until(() -> merchant.priceAdapter.getCount() > 0);
        // Gives any duplicate answer time to arrive before the main looper is drained and the
        // count is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, merchant.priceAdapter.getCount());
        assertEquals(2, merchant.pageIndexes[3]);
    }

    @Test
    public void aPickedNumberIsCalledOnceThePhonePermissionIsGranted() throws Exception {
        MerchantActivity merchant = open("s01", "m1001");
        merchant.tel.performClick();
        // The number picker dialog holds its list as the first child of R.id.content; row 1 is the
        // second number.
        ListView numbers = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getChildAt(0);
        assertEquals("13800000101", numbers.getAdapter().getItem(1));
        numbers.performItemClick(null, 1, 1);
        // Without the permission, the tap requests CALL_PHONE with request code 1 instead of
        // dialling.
        assertEquals(1, shadowOf(merchant).getLastRequestedPermission().requestCode);
        // Drains whatever was started so far, so the next read returns only the intent started by
        // the grant.
        shadowOf(merchant).getNextStartedActivity();

        // Delivering the grant directly makes the screen call the number picked earlier, so that
        // number must be kept across the permission request.
        merchant.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(merchant).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000101", call.getDataString());
    }

    @Test
    public void followThenUnfollow() throws Exception {
        MerchantActivity merchant = open("s02", "m1003");
        assertFalse(merchant.follow.isActivated());
        click(merchant, R.id.follow);
        Await.until(() -> merchant.follow.isActivated());
        // Reopening the screen reads the follow state back from the backend, proving the change
        // was stored and not only shown.
        assertTrue(open("s02", "m1003").follow.isActivated());

        click(merchant, R.id.follow);
        Await.until(() -> !merchant.follow.isActivated());
        assertFalse(open("s02", "m1003").follow.isActivated());
    }

    @Test
    public void redEnvelopeShowsTheAmountOnceThenTheServersMessage() throws Exception {
        MerchantActivity merchant = open("s01", "m1001");
        // The first tap shows the amount. The second tap must open a new dialog, detected by
        // comparing against the first, and that dialog carries the server's message instead.
        click(merchant, R.id.red_bag);
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("5.00", dialogText(R.id.amount));

        Dialog first = ShadowDialog.getLatestDialog();
        click(merchant, R.id.red_bag);
        Await.until(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals("您已领取过该商户的红包", dialogText(R.id.msg));
    }

    @Test
    public void withoutAMemberFollowAndRedEnvelopeOpenTheLogin() throws Exception {
        // An empty member id means signed out. Both follow and the red envelope show a toast and
        // open WebActivity.
        MerchantActivity merchant = open("s01", "");
        assertFalse(merchant.follow.isActivated());
        click(merchant, R.id.follow);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertLoginOpened(merchant);
        click(merchant, R.id.red_bag);
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertLoginOpened(merchant);
    }

    @Test
    public void shareListsThePlatformsAndReportsTheShare() throws Exception {
        MerchantActivity merchant = open("s01", "m1001");
        click(merchant, R.id.share);
        // The share dialog's first content child holds one row per platform. There are two rows
        // here, and the second, labelled row is the one tapped below.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        TextView wechat = (TextView) rows.getChildAt(1);
        assertEquals("Wechat", wechat.getText().toString());

        wechat.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The share is wrapped in a chooser; the inner intent in EXTRA_INTENT is an image send.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The shared stream must match the file at shareImagePath byte for byte, proving that the
        // file the screen wrote is the one handed out.
        try (InputStream shared = RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(Files.readAllBytes(Paths.get(merchant.shareImagePath)), shared.readAllBytes());
        }
    }

    @Test
    public void orderOpensTheScannerOnceTheCameraIsGranted() throws Exception {
        MerchantActivity merchant = open("s01", "m1001");
        click(merchant, R.id.order);
        // Without the camera permission, ordering first requests it with code 2. Draining the
        // started activity below leaves only the scanner start to read.
        assertEquals(2, shadowOf(merchant).getLastRequestedPermission().requestCode);
        shadowOf(merchant).getNextStartedActivity();
        merchant.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(merchant).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // With the permission already granted, the tap opens the scanner directly, without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(merchant, R.id.order);
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(merchant).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Stores memberId under MEMBER, opens the merchant by its id and blocks until shareImagePath
     * is set. The tests use that as the sign that the screen has finished loading.
     */
    private static MerchantActivity open(String merchantId, String memberId) throws InterruptedException {
        PreferenceStore.putString(MEMBER, memberId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantActivity.class).putExtra("mechants_id", merchantId);
        MerchantActivity merchant = Robolectric.buildActivity(MerchantActivity.class, intent).setup().get();
        Await.until(() -> merchant.shareImagePath != null);
        return merchant;
    }

    /**
     * Idles the main looper after the tap so that handlers posted by the click run before the
     * caller asserts.
     */
    private static void click(MerchantActivity merchant, int id) {
        merchant.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Parses the row's price string as a double; a non-numeric price throws NumberFormatException.
     */
    private static double price(MerchantActivity merchant, int position) {
        return Double.parseDouble(merchant.priceAdapter.getProduct(position).getProduct_Price());
    }

    /**
     * The title bar background is a ColorDrawable whose alpha follows the header: 255 when it is
     * fully collapsed.
     */
    private static int titleBarAlpha(MerchantActivity merchant) {
        return ((ColorDrawable) merchant.mTitleBar.getBackground()).getAlpha();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Reads and consumes the next started activity, so each call checks a separate start.
     */
    private static void assertLoginOpened(MerchantActivity merchant) {
        assertEquals(WebActivity.class.getName(), shadowOf(merchant).getNextStartedActivity().getComponent().getClassName());
    }
}
