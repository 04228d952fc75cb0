/*
 * Tests the web screen and the handlers a page reaches through PageBridge, which builds the
 * activity for a URL. Send posts a handler name with JSON and returns the message id. Answer and
 * lastAnswer read replies, and call sends and returns the reply, with status and data fields, in
 * one step. Covered are navigation, image picking with a local URL scheme, photo capture, uploads,
 * login and logout, cache, token and location queries, jumps to native screens, title-bar
 * handlers, sharing, third-party login, and permission-gated dialling and scanning. The backend is
 * reset and a fresh bridge is opened before each test.
 */
package com.cloud.city.activity;

import static com.cloud.city.PageBridge.assertAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.model.UserInfo;
import cn.jpush.android.api.JPushInterface;

import com.cloud.city.Await;
import com.cloud.city.PageBridge;
import com.cloud.city.R;
import com.cloud.city.backend.Backend;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.zxing.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * A page on the app's own host; a third-party host gets different treatment, as
     * aThirdPartyPageGetsTheHeaderScriptButNotTheToken shows.
     */
    private static final String URL = "http://h5.shop.example/html/index.html";

    private PageBridge page;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void openPage() {
        Backend.reset();
        page = new PageBridge(URL);
    }

    @Test
    public void loadsTheUrlShowsItsTitleAndGoesBackRefreshesAndCloses() {
        assertEquals(URL, shadowOf(page.view).getLastLoadedUrl());
        assertTrue(page.view.getSettings().getUserAgentString().endsWith("@app/12345"));
        // A title fed through the chrome client appears in the bar without its last two
        // characters.
        shadowOf(page.view).getWebChromeClient().onReceivedTitle(page.view, "云城商家优惠活动专题页面");
        assertEquals("云城商家优惠活动专题", ((TextView) page.activity.findViewById(R.id.web_title_text)).getText());

        // Two history entries let the back button go back within the page instead of closing it.
        shadowOf(page.view).pushEntryToHistory(URL);
        shadowOf(page.view).pushEntryToHistory(URL + "#list");
        shadowOf(page.view).getWebViewClient().onPageFinished(page.view, URL + "#list");
        click(R.id.web_back);
        assertEquals(1, shadowOf(page.view).getGoBackInvocations());
        click(R.id.refresh);
        assertEquals(1, shadowOf(page.view).getReloadInvocations());
        assertFalse(page.activity.isFinishing());
        click(R.id.close);
        assertTrue(page.activity.isFinishing());

        // Without a url extra, the activity shows a toast, and the back button then closes it
        // because there is no history to return to.
        WebActivity noUrl = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals("请传入一个合法的url", ShadowToast.getTextOfLatestToast());
        noUrl.findViewById(R.id.web_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(noUrl.isFinishing());
    }

    @Test
    public void pickedImagesAreAnsweredServedLocallyAndUploaded() throws Exception {
        File first = image("first.jpg");
        File second = image("second.jpg");
        // A maxcount of 2 admits both picked files; the answer joins their local URLs with '*' in
        // pick order.
        String id = page.send("pick", "{\"maxcount\":2}");
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(first));
        clip.addItem(new ClipData.Item(Uri.fromFile(second)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, picked);
        // A local URL is the app's local host followed by the file's absolute path.
        String local = "http://cloud.city" + first.getPath();
        assertAnswer("success", local + "*http://cloud.city" + second.getPath(), page.answer(id));
        // The web client serves a picked file at its local URL but returns null for an unpicked
        // file in the same folder, so the page can read only picked paths.
        assertNotNull(shadowOf(page.view).getWebViewClient().shouldInterceptRequest(page.view, local));
        assertNull(shadowOf(page.view).getWebViewClient().shouldInterceptRequest(page.view,
                "http://cloud.city" + new File(first.getParent(), "other.jpg").getPath()));

        id = page.send("photo", "{}");
        request = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The capture writes to EXTRA_OUTPUT. The test writes a JPEG there itself and returns no
        // data intent, so the screen must read the file from that URI.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = page.activity.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        String photo = page.answer(id).getString("data");
        assertTrue(photo, photo.startsWith("http://cloud.city/") && photo.endsWith(".jpg"));

        // img_upload accepts path as an array or as a single string. A count of 2 returns a JSON
        // array of two uploaded URLs, encoded as a string.
        JSONObject one = page.call("img_upload", "{\"type\":1,\"count\":1,\"path\":[\"" + local + "\"]}");
        assertTrue(one.toString(), one.getString("data").startsWith("http://api.shop.example/img/"));
        assertEquals("success", page.call("img_upload", "{\"type\":1,\"count\":1,\"path\":\"" + local + "\"}").getString("status"));
        JSONObject two = page.call("img_upload", "{\"type\":1,\"count\":2,\"path\":[\"" + local + "\",\"" + photo + "\"]}");
        assertEquals("success", two.getString("status"));
        assertEquals(2, new JSONArray(two.getString("data")).length());
    }

    @Test
    public void loginStoresTheMemberAndDrivesThePushAliasAndLogoutClearsIt() {
        // Login stores the token, member id and merchant id from the JSON, and the whole JSON
        // under a fourth key. It sets the push alias to the member id and closes the screen.
        String member = "{\"Token\":\"tk-m1002\",\"Member_Id\":\"m1002\",\"Merchant_Id\":\"s01\",\"Cycle_Id\":\"c1\"}";
        page.send("login", member);
        assertEquals("tk-m1002", PreferenceStore.getString("9F330633FD608537FD5848ACF113C0BD"));
        assertEquals("m1002", PreferenceStore.getString("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5"));
        assertEquals("s01", PreferenceStore.getString("DE843CFB5579EFF5804D002A722797CC"));
        assertEquals(member, PreferenceStore.getString("57F7CBC36DC3CF8F575DE76326A9C85D"));
        assertEquals("m1002", JPushInterface.getAlias());
        assertTrue(page.activity.isFinishing());

        // Logout from a new page empties the member id and the stored JSON, clears the alias and
        // closes the screen.
        PageBridge next = new PageBridge(URL);
        next.send("login_out", "");
        assertEquals("", PreferenceStore.getString("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5"));
        assertEquals("", PreferenceStore.getString("57F7CBC36DC3CF8F575DE76326A9C85D"));
        assertNull(JPushInterface.getAlias());
        assertTrue(next.activity.isFinishing());
    }

    @Test
    public void cacheTokenLocationAndReloginAnswerThePage() throws Exception {
        // cache_put stores each field of the object, and cache_get returns values as strings, so 3
        // reads back as the text 3.
        assertAnswer("success", "", page.call("cache_put", "{\"draft\":\"hello\",\"n\":3}"));
        assertAnswer("success", "hello", page.call("cache_get", "draft"));
        assertAnswer("success", "3", page.call("cache_get", "n"));

        // token and location answer straight from preferences; location returns a JSON object with
        // longitude and latitude.
        PreferenceStore.putString("9F330633FD608537FD5848ACF113C0BD", "tk-m1001");
        assertAnswer("success", "tk-m1001", page.call("token", ""));
        PreferenceStore.putString("58C163B3CA56D5D7FD30C6E1EBBCFA6D", "113.332");
        PreferenceStore.putString("1EB4890613798CF33A9A74273E50014B", "23.136");
        JSONObject location = new JSONObject(page.call("location", "").getString("data"));
        assertEquals("113.332", location.getString("longitude"));
        assertEquals("23.136", location.getString("latitude"));

        // relogin answers success and loads the login page in the same view.
        assertAnswer("success", "", page.call("relogin", ""));
        assertEquals("https://h5.portal.example/html/login/login.html", shadowOf(page.view).getLastLoadedUrl());
    }

    @Test
    public void aThirdPartyPageGetsTheHeaderScriptButNotTheToken() throws Exception {
        PreferenceStore.putString("9F330633FD608537FD5848ACF113C0BD", "tk-m1001");
        PageBridge jd = new PageBridge("https://item.jd.com/100.html");
        // On a third-party host, the token handler answers fail with no data, so the stored token
        // is not handed out.
        assertAnswer("fail", "", jd.call("token", ""));
        // Once such a page finishes loading, the screen loads the asset script as a javascript:
        // URL.
        shadowOf(jd.view).getWebViewClient().onPageFinished(jd.view, "https://item.jd.com/100.html");
        try (InputStream script = jd.activity.getAssets().open("jd_header.js")) {
            assertEquals("javascript:" + new String(script.readAllBytes(), "UTF-8"), shadowOf(jd.view).getLastLoadedUrl());
        }
    }

    @Test
    public void jumpOpensTheScreenOfItsType() {
        // Type 2 opens another web screen on the product detail page and leaves this one open.
        // Types 1, 3 and 4 below open native screens and finish the page.
        page.send("jump", "{\"type\":\"2\",\"pid\":\"p0101\"}");
        Intent product = nextStarted();
        assertEquals(WebActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("http://h5.shop.example/html/productDetail/productDetail.html?pid=p0101", product.getStringExtra("url"));
        assertFalse(page.activity.isFinishing());

        String[] jumps = {"{\"type\":\"1\",\"mid\":\"s01\"}", "{\"type\":\"3\",\"cid\":\"c1\"}", "{\"type\":\"4\",\"tabindex\":\"2\"}"};
        Class<?>[] screens = {MerchantActivity.class, CycleActiviy.class, HomeActivity.class};
        String[] extras = {"mechants_id", "cycle_id", "tab"};
        String[] values = {"s01", "c1", "2"};
        for (int i = 0; i < jumps.length; i++) {
            PageBridge jumping = new PageBridge(URL);
            jumping.send("jump", jumps[i]);
            Intent started = nextStarted();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // String.valueOf lets one check cover extras stored as strings or as numbers, such as
            // the tab index.
            assertEquals(values[i], String.valueOf(started.getExtras().get(extras[i])));
            assertTrue(jumping.activity.isFinishing());
        }
    }

    @Test
    public void titleHandlersHideTheBarAndTurnTheEditMenuOnAndOff() throws Exception {
        View edit = page.activity.findViewById(R.id.edit);
        // A title_menu entry for edit shows the edit button and binds it to the toggleEdit
        // command.
        assertAnswer("success", "", page.call("title_menu", "[{\"menu\":\"edit\",\"command\":\"toggleEdit\"}]"));
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        // Each tap calls the page handler with the command and a state. The label flips only when
        // the evaluation callback returns.
        assertEquals("window.nativeBridgeHandle(\"toggleEdit\",\"enable\")", shadowOf(page.view).getLastEvaluatedJavascript());
        shadowOf(page.view).getLastEvaluatedJavascriptCallback().onReceiveValue("\"ok\"");
        assertEquals("完成", ((TextView) edit).getText());
        edit.performClick();
        assertEquals("window.nativeBridgeHandle(\"toggleEdit\",\"diable\")", shadowOf(page.view).getLastEvaluatedJavascript());
        shadowOf(page.view).getLastEvaluatedJavascriptCallback().onReceiveValue("\"ok\"");
        assertEquals("编辑", ((TextView) edit).getText());

        // get_client_info and hide_title are sent back to back. The bar hides, and the last reply
        // is not the one for get_client_info.
        String info = page.send("get_client_info", "");
        page.send("hide_title", "");
        assertEquals(View.GONE, page.activity.findViewById(R.id.web_titlebar).getVisibility());
        assertFalse(info.equals(page.lastAnswer().opt("id")));
    }

    @Test
    public void shareDownloadsTheImageListsThePlatformsAndReportsTheShare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The share image is fetched from the backend before the dialog opens; the absence of a
        // toast shows nothing failed along the way.
        page.send("share", "{\"title\":\"天河鲜果铺\",\"text\":\"新鲜到店\",\"url\":\"http://h5.shop.example/s01\","
                + "\"image\":\"http://api.shop.example/img/m1001.png\"}");
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        assertEquals("Wechat", ((TextView) rows.getChildAt(1)).getText());

        rows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // The messaging app's package is not installed here, so its login fails with a toast.
        page.send("wechat_login", "");
        assertEquals("获取用户信息失败，msg=未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatLoginAnswersTheSignedInUserOnceSetElseShowsTheError() throws Exception {
        // Installing the package gets past that check, but with no answer set the login still
        // fails, with a different message.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.tencent.mm");
        page.send("wechat_login", "");
        assertEquals("获取用户信息失败，msg=微信登录不可用", ShadowToast.getTextOfLatestToast());

        // Sets the user and access token that the share library returns. The finally block resets
        // them so later tests see no signed-in user.
        JShareInterface.setAnswer(new UserInfo("o-42", "小云", 2, "http://img.example/a.png", "{\"unionid\":\"u9\"}"), "tok-7");
        try {
            JSONObject answer = page.call("wechat_login", "");
            assertEquals("success", answer.getString("status"));
            JSONObject user = new JSONObject(answer.getString("data"));
            assertEquals("o-42", user.getString("openid"));
            assertEquals("小云", user.getString("name"));
            assertEquals(2, user.getInt("gender"));
            assertEquals("http://img.example/a.png", user.getString("imageurl"));
            assertEquals("tok-7", user.getString("accesstoken"));
            assertEquals("{\"unionid\":\"u9\"}", user.getString("origin"));
        } finally {
            JShareInterface.setAnswer(null, null);
        }
    }

    @Test
    public void telphoneAndScanCodeAskForTheirPermissionThenDialOrScan() throws Exception {
        // Both permissions are denied, so each handler must request them: code 1 for the phone and
        // code 2 for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        page.send("telphone", "{\"tel\":\"020-12345678\"}");
        assertEquals(1, shadowOf(page.activity).getLastRequestedPermission().requestCode);
        page.activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:020-12345678", call.getDataString());

        // scan_code answers success at once, before the permission is granted.
        assertAnswer("success", "", page.call("scan_code", ""));
        assertEquals(2, shadowOf(page.activity).getLastRequestedPermission().requestCode);
        page.activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scan = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is started for a result with request code 1.
        assertEquals(1, scan.requestCode);
    }

    private void click(int id) {
        page.activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads from the application's shadow, which sees starts from any activity, including those
     * opened by the extra bridges in the jump loop.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Writes a 16×16 JPEG into the activity's cache directory, overwriting any file of that name.
     */
    private File image(String name) throws Exception {
        File file = new File(page.activity.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
