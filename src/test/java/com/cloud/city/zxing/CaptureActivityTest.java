/*
 * Exercises both ways CaptureActivity reads a QR code: raw camera preview frames fed to its
 * ZXingView, and an image handed back from the gallery pick. A decoded code finishes the activity
 * with result code 161 and the text in "qr_scan_result". Back cancels. A picked image without a
 * code shows a toast and leaves the activity open.
 */
package com.cloud.city.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.cloud.city.Await;
import com.cloud.city.R;
import com.cloud.city.zxing.core.zxing.ZXingView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    private static final String CODE = "http://cloud.city/scan?action_type=4&kid=s01";
    /**
     * Serves both as the QR size and as the preview size, so each module pixel lands on exactly
     * one frame pixel.
     */
    private static final int SIZE = 240;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aCodeInTheCameraFrameComesBackAndBackCancels() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        ZXingView view = capture.findViewById(R.id.zxingview);
        // Sized as an NV21 preview frame: 240*240 luminance bytes plus half as many chroma bytes,
        // 86400 in all. All zeros is a black frame with no code, so the activity stays open.
        view.onPreviewFrame(new byte[SIZE * SIZE * 3 / 2], camera);
        assertFalse(capture.isFinishing());

        BitMatrix qr = qr();
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        for (int i = 0; i < SIZE * SIZE; i++) {
            // Only the luminance plane is written, in row-major order (x is i % SIZE, y is i /
            // SIZE). A dark module becomes 0 and a light one 255.
            frame[i] = (byte) (qr.get(i % SIZE, i / SIZE) ? 0 : 255);
        }
        view.onPreviewFrame(frame, camera);
        assertScanned(capture);

        CaptureActivity cancelled = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        cancelled.findViewById(R.id.back).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void aCodeInAPickedImageComesBackAndAnImageWithoutOneIsToasted() throws Exception {
        Bitmap blank = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        pick(capture, blank, "blank.png");
        // Waits for the toast text instead of assuming when the answer arrives.
        Await.until(() -> "未发现二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(capture.isFinishing());

        BitMatrix qr = qr();
        Bitmap image = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                image.setPixel(x, y, qr.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        pick(capture, image, "qr.png");
        // The activity finishes only once the code has been decoded, so the test waits for that
        // before checking the result.
        Await.until(capture::isFinishing);
        assertScanned(capture);
    }

    private static BitMatrix qr() throws Exception {
        return new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE, SIZE, SIZE);
    }

    private static void assertScanned(CaptureActivity capture) {
        assertTrue(capture.isFinishing());
        // A scan ends with result code 161 and the decoded text under "qr_scan_result".
        assertEquals(161, shadowOf(capture).getResultCode());
        assertEquals(CODE, shadowOf(capture).getResultIntent().getStringExtra("qr_scan_result"));
    }

    /** Taps the gallery button and returns the image as the picked one. */
    private void pick(CaptureActivity capture, Bitmap bitmap, String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        capture.findViewById(R.id.gallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        // The picked image comes back as a file Uri in the result data.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
