/*
 * Tests the screen for posting a dynamic as a merchant owner. It covers text with a length cap,
 * images uploaded as they are picked, a product chosen on another screen, and the post itself.
 * Each post is then read back as the first entry of the feed through the app's API client. Before
 * each test the backend is reset and preferences are set for member m1002; a test may switch
 * member with login partway through. Picked images are PNG files generated in a temporary folder,
 * and click idles the looper after each tap.
 */
package com.cloud.city.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.cloud.city.Await;
import com.cloud.city.R;
import com.cloud.city.api.CloudCityApi;
import com.cloud.city.backend.Backend;
import com.cloud.city.bean.BusinessCycleDynamicInfo;
import com.cloud.city.bean.BusinessCycleDynamicResult;
import com.cloud.city.bean.ProductResult;
import com.cloud.city.util.PreferenceStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostDynamicActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void signInAsTheOwnerOfS01() {
        Backend.reset();
        login("m1002");
        PreferenceStore.putString("DE843CFB5579EFF5804D002A722797CC", "s01");
        PreferenceStore.putString("F6C40449CAE1638D7A1D0DAB543FBE79", "c1");
    }

    @Test
    public void postsTextUploadedImagesAndAPickedProduct() throws Exception {
        PostDynamicActivity post = Robolectric.buildActivity(PostDynamicActivity.class).setup().get();
        // 150 identical characters go in; the field keeps 140 and the counter reads 140/140, so
        // anything past the cap is dropped.
        post.content.setText(new String(new char[150]).replace('\0', '鲜'));
        assertEquals(140, post.content.length());
        assertEquals("140/140", post.countView.getText().toString());
        post.content.setText("新到的凤梨");

        click(post.recyclerView.getChildAt(0).findViewById(R.id.add_icon));
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Two images come back as ClipData, as a multi-select picker returns them. The test waits
        // until both uploaded URLs are present.
        ClipData picked = ClipData.newRawUri("", image("a.png"));
        picked.addItem(new ClipData.Item(image("b.png")));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, result);
        Await.until(() -> post.imageAdapter.getUploadedUrls().size() == 2);
        // Three tiles: the two images plus the add tile.
        assertEquals(3, post.recyclerView.getAdapter().getItemCount());
        for (String url : post.imageAdapter.getUploadedUrls()) {
            assertTrue(url, url.matches("http://api\\.shop\\.example/img/up\\d+-t2-.+"));
        }

        click(post.findViewById(R.id.select));
        Intent select = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(SelectProductActivity.class.getName(), select.getComponent().getClassName());
        // The chosen product comes back as a serialized extra, and the screen shows it in its
        // product row.
        shadowOf(post).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("product",
                new ProductResult("p0101", "金钻凤梨", "", "29.90", "320", "http://api.shop.example/img/p0101.png")));
        assertEquals(View.VISIBLE, post.product.getVisibility());
        assertEquals("金钻凤梨", post.productName.getText().toString());

        click(post.findViewById(R.id.post));
        Await.until(post::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        // The feed's first entry must carry the text, the product id and the uploaded URLs, in the
        // same order as in the adapter.
        BusinessCycleDynamicInfo newest = newestDynamic();
        assertEquals("新到的凤梨", newest.getDynamicContent());
        assertEquals("p0101", newest.getProduct_Id());
        assertEquals(post.imageAdapter.getUploadedUrls(), newest.getDynamicImages());
    }

    @Test
    public void postsTheShownImageWhenItReplacedAnotherAndIsStillUploading() throws Exception {
        PostDynamicActivity post = Robolectric.buildActivity(PostDynamicActivity.class).setup().get();
        // Picks a first image through the add tile and waits for its upload.
        pick(post, post.recyclerView.getChildAt(0).findViewById(R.id.add_icon), "a.png");
        Await.until(() -> post.imageAdapter.getUploadedUrls().size() == 1);
        String first = post.imageAdapter.getUploadedUrls().get(0);

        // Tapping the image itself replaces it with b. The loop below runs until a's URL leaves
        // the uploaded list, at most 300 × 10 ms, which is about 3 seconds.
        pick(post, post.recyclerView.getChildAt(0).findViewById(R.id.img), "b.png");
        // One main-looper task at a time, so the post is tapped once b shows and before its upload answers.
        for (int i = 0; i < 300 && post.imageAdapter.getUploadedUrls().contains(first); i++) {
            Thread.sleep(10);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        post.findViewById(R.id.post).performClick();
        Await.until(post::isFinishing);
        List<String> posted = newestDynamic().getDynamicImages();
        assertEquals(1, posted.size());
        // Exactly one image is posted, and it is not a's URL, so the post carries the replacement
        // and not the image it replaced.
        assertNotEquals(first, posted.get(0));
    }

    @Test
    public void refusesAnEmptyPostAndShowsTheServersRefusal() throws Exception {
        PostDynamicActivity post = Robolectric.buildActivity(PostDynamicActivity.class).setup().get();
        click(post.findViewById(R.id.post));
        assertEquals("编辑动态后才能发布哦！", ShadowToast.getTextOfLatestToast());

        // Member m1003 passes the local check, but the server refuses. The screen stays open and
        // shows the server's reason after the failure prefix.
        login("m1003");
        post.content.setText("你好");
        click(post.findViewById(R.id.post));
        Await.until(() -> ShadowToast.getTextOfLatestToast().startsWith("发布失败"));
        assertEquals("发布失败: 只有商户可以发布动态", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
    }

    /**
     * Writes the member id and a token of the form tk-<id>.
     */
    private static void login(String memberId) {
        PreferenceStore.putString("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5", memberId);
        PreferenceStore.putString("9F330633FD608537FD5848ACF113C0BD", "tk-" + memberId);
    }

    /** Idles after each tap: ButterKnife drops further taps until the main looper has run. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the view, takes the picker intent it started and answers it with a single image URI in
     * the data field.
     */
    private void pick(PostDynamicActivity post, View tapped, String name) throws Exception {
        click(tapped);
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image(name)));
    }

    /**
     * Creates the named file once, as a 64×48 PNG filled with a colour from the name's hash.
     * OR-ing with 0xFF000000 keeps the alpha opaque. Later calls reuse the file, so each name maps
     * to one URI within a test.
     */
    private Uri image(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(name.hashCode() | 0xFF000000);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * Fetches the feed with an empty member id and timestamp and returns its first entry, which
     * the tests take as the latest post. An empty feed throws IndexOutOfBoundsException.
     */
    private static BusinessCycleDynamicInfo newestDynamic() throws InterruptedException {
        Map<String, String> params = Map.of("Member_Id", "", "Direction", "0", "TimeStamp", "");
        BusinessCycleDynamicResult feed = Await.result(
                callback -> CloudCityApi.getInstance().getFindBusinessCycleDynamics(params, callback));
        return feed.getBusinessCycleDynamics().get(0);
    }
}
