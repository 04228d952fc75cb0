/*
 * Drives ImagePicker against a Robolectric activity while the Backend started once for the class
 * answers the uploads. The first test answers the camera intent by writing a 300 by 300 JPEG to
 * that intent's output Uri and then reporting RESULT_OK. It then expects a 60 by 40 file path
 * back, and uploads that file. The second test feeds a text file to both upload entry points and
 * expects each one to answer rather than hang.
 */
package com.cloud.city.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.cloud.city.Await;
import com.cloud.city.backend.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void aPhotoIsCroppedToTheAskedSizeThenCompressedAndUploaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> paths = new ArrayList<>();
        ImagePicker.pickSingle(activity, 60, 40, paths::add);
        // Drains the main looper so anything pickSingle queued there has run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A square 300 by 300 photo against a 60 by 40 target can only come out right if both the
        // aspect ratio and the size change.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The path reaches the callback later, so the test waits for it before decoding the file.
        Await.until(() -> !paths.isEmpty());
        Bitmap cropped = BitmapFactory.decodeFile(paths.get(0));
        assertEquals(60, cropped.getWidth());
        assertEquals(40, cropped.getHeight());

        String url = Await.result(callback -> ImagePicker.compressAndUpload(5, paths.get(0), callback));
        // The first argument, 5, shows up in the URL as "-t5-" after "up" and a run of digits, and
        // the name must end in .jpg.
        assertTrue(url, url.matches("http://api\\.shop\\.example/img/up\\d+-t5-.+\\.jpg"));
    }

    @Test
    public void aFileThatIsNotAnImageFailsTheUploadInsteadOfNeverAnswering() throws Exception {
        File text = File.createTempFile("note", ".txt");
        Files.write(text.toPath(), "not an image".getBytes());
        // On a file that does not decode, the single upload answers an empty string and the list
        // upload answers null.
        assertEquals("", Await.<String>result(callback -> ImagePicker.compressAndUpload(5, text.getPath(), callback)));
        assertNull(Await.<List<String>>result(callback -> ImagePicker.compressAndUploadAll(5, new String[]{text.getPath()}, callback)));
    }
}
