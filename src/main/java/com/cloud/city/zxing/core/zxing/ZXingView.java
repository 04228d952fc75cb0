package com.cloud.city.zxing.core.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.cloud.city.zxing.core.QRCodeView;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * The camera scanner, reading QR codes with ZXing. Only the luminance (Y) plane of each frame is
 * read.
 */
public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        return BitmapQrDecoder.decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false), null);
    }
}
