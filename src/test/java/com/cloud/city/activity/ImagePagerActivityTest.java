/*
 * Opens the image pager on the second of two backend image URLs and checks three things on the
 * page shown: it starts at that position, a long press saves the image and reports the saved file
 * path in a toast, and a plain tap closes the pager. The backend is started once for the class,
 * and external storage is reported mounted before the activity is built. The saved file is then
 * decoded from the path in the toast, so the check covers the written bytes as well as the
 * message.
 */
package com.cloud.city.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.city.Await;
import com.cloud.city.backend.Backend;
import com.jude.rollviewpager.RollPagerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePagerActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void opensAtThePositionSavesOnLongPressAndClosesOnTap() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArrayList<String> images = new ArrayList<>(Arrays.asList(
                "http://api.shop.example/img/d01-1.png", "http://api.shop.example/img/d01-2.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putStringArrayListExtra("images", images).putExtra("position", 1);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        // The pager's content root holds a RollPagerView as its first child; its inner ViewPager
        // is the one that tracks the current page.
        ViewPager viewPager = ((RollPagerView) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0))
                .getViewPager();
        assertEquals(1, viewPager.getCurrentItem());
        View shown = null;
        // The page on screen is the child whose left edge equals the pager's scroll offset. With
        // position 1 that is the second image's view. If no child lines up, shown stays null and
        // the long press below fails.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            if (viewPager.getChildAt(i).getLeft() == viewPager.getScrollX()) {
                shown = viewPager.getChildAt(i);
            }
        }

        assertTrue(shown.performLongClick());
        // The save completes asynchronously, so the toast is awaited instead of read at once.
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存到") && toast.endsWith("/AppImages//d01-2.png"));
        // Stripping the toast prefix leaves the file path. Decoding it proves that a real bitmap,
        // 48 pixels wide, was written there.
        assertEquals(48, BitmapFactory.decodeFile(toast.substring("图片已保存到".length())).getWidth());

        shown.performClick();
        assertTrue(pager.isFinishing());
    }
}
