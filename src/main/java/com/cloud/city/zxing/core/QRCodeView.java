package com.cloud.city.zxing.core;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview that scans its frames for a code. The back camera is opened by startCamera and
 * released by stopCamera. While scanning, one frame at a time is handed to processData; the
 * first text found stops the scan and goes to the delegate's onScanResult. A camera that cannot
 * be opened or shown goes to onScanCancelled.
 */
public abstract class QRCodeView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface QRCodeDelegate {
        void onScanResult(String result);

        void onScanCancelled();
    }

    private Camera camera;
    private QRCodeDelegate delegate;
    private boolean surfaceReady;
    private boolean scanning;

    private final Runnable startScanTask = new Runnable() {
        @Override
        public void run() {
            startScan();
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setDelegate(QRCodeDelegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            // null when the device has no back camera.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            cancel();
            return;
        }
        // The screens are portrait, the sensor is landscape. Codes decode in any rotation.
        camera.setDisplayOrientation(90);
        startPreview();
    }

    public void stopCamera() {
        scanning = false;
        removeCallbacks(startScanTask);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startScan() {
        scanning = true;
        requestFrame();
    }

    public void startScanDelayed(int delayMillis) {
        removeCallbacks(startScanTask);
        postDelayed(startScanTask, delayMillis);
    }

    public void destroy() {
        stopCamera();
        delegate = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        handleFrame(data, size.width, size.height);
    }

    /**
     * Scans one preview frame (NV21, width x height) while scanning, and asks for the next one
     * when it holds no code.
     */
    protected void handleFrame(byte[] data, int width, int height) {
        if (!scanning) {
            return;
        }
        String result = processData(data, width, height);
        if (!TextUtils.isEmpty(result)) {
            scanning = false;
            if (delegate != null) {
                delegate.onScanResult(result);
            }
        } else {
            requestFrame();
        }
    }

    /**
     * The text of the code in the frame, or null when there is none.
     */
    protected abstract String processData(byte[] data, int width, int height);

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            stopCamera();
            cancel();
            return;
        }
        camera.startPreview();
        requestFrame();
    }

    private void requestFrame() {
        if (scanning && camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    private void cancel() {
        if (delegate != null) {
            delegate.onScanCancelled();
        }
    }
}
