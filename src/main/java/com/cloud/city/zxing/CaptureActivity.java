/*
 * Scans QR codes with the camera view and returns the decoded text to the caller under the extra
 * "qr_scan_result" with SCAN_RESULT_CODE, or RESULT_CANCELED when the scan is cancelled. The
 * camera runs between onStart and onStop. Scanning restarts on resume and whenever another
 * activity returns a result. A gallery button lets the user pick one image and decodes it off the
 * main thread.
 */
package com.cloud.city.zxing;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cloud.city.R;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.statusbar.StatusBarUtils;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.ImagePicker;
import com.cloud.city.zxing.core.QRCodeView;
import com.cloud.city.zxing.core.zxing.BitmapQrDecoder;
import com.cloud.city.zxing.core.zxing.ZXingView;

import java.util.List;

public class CaptureActivity extends AppCompatActivity implements QRCodeView.QRCodeDelegate {
    private static final String TAG = CaptureActivity.class.getSimpleName();

    private static int SCAN_RESULT_CODE = 0xA1;

    private QRCodeView qrCodeView;

    /**
     * Short 200 ms pulse as feedback that a code was read.
     */
    private void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanCancelled() {
        setResult(RESULT_CANCELED);

        finish();
    }

    @Override
    public void onScanResult(String result) {

        Log.i(TAG, "result:" + result);

        vibrateDevice();

        Intent intent = new Intent();
        intent.putExtra("qr_scan_result", result);
        // Callers must check for this custom code rather than RESULT_OK.
        setResult(SCAN_RESULT_CODE, intent);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restarts scanning after any returned activity, such as the image picker.
        qrCodeView.startScan();
    }

    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_activity_main);

        StatusBarUtils.setStatusBarColorCompat(this, DisplayUtil.getColor(R.color.title_bar_color));

        qrCodeView = (ZXingView) findViewById(R.id.zxingview);

        qrCodeView.setDelegate(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePicker.pickMultiple(CaptureActivity.this, 0, 0, 1, new ResultCallback<List<String>>() {
                    @Override
                    public void onResult(List<String> result) {
                        // Only the first chosen path is decoded; an empty or null list does
                        // nothing.
                        if (result != null && result.size() > 0) {
                            String path = result.get(0);
                            // The bitmap is decoded in doInBackground, and the result comes back
                            // on the main thread in onPostExecute.
                            new AsyncTask<Void, Void, String>() {
                                @Override
                                protected String doInBackground(Void... voids) {
                                    return decodeQr(voids);
                                }

                                protected void handleResult(String result) {
                                    // A null or empty decode shows a toast and keeps the activity
                                    // open for another try.
                                    if (TextUtils.isEmpty(result)) {
                                        DisplayUtil.showToast("未发现二维码");
                                    } else {

                                        Intent intent = new Intent();
                                        intent.putExtra("qr_scan_result", result);
                                        // Gives the same result shape as a camera scan, so callers
                                        // handle both paths alike.
                                        CaptureActivity.this.setResult(SCAN_RESULT_CODE, intent);

                                        finish();
                                    }
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResult(result);
                                }

                                protected String decodeQr(Void... voids) {
                                    return BitmapQrDecoder.decode(path);
                                }
                            }.execute();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        qrCodeView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        qrCodeView.startScanDelayed(100);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        qrCodeView.startCamera();
        qrCodeView.startScan();
    }

    @Override
    protected void onStop() {
        qrCodeView.stopCamera();
        super.onStop();
    }
}
