/*
 * Glide bitmap transformation that redraws an image with rounded corners of a fixed radius,
 * keeping the image's own size.
 */
package com.cloud.city.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Each instance keeps its own radius, which also goes into its cache id.
     */
    private float radius = 0.0f;

    public RoundedCornersTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) return null;
        // A pooled bitmap of the same size is reused when Glide has one, otherwise a new one is
        // made; ARGB_8888 keeps an alpha channel for the cut corners.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The source is painted through a shader, so drawRoundRect fills the rounded shape with
        // the source pixels; anti-aliasing smooths the curves.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The result keeps the source's width and height, whatever size was requested.
        return roundCorners(pool, toTransform);
    }

    @Override
    public String getId() {
        // The id keys Glide's cache: a radius of 8 gives the class name followed by 8, so
        // different radii never share cached results.
        return getClass().getName() + Math.round(radius);
    }
}
