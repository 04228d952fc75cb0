/*
 * Custom view that fills a rounded rectangle with a triangular arrow on one side. onLayout
 * recomputes the body rectangle (bounds) and the three arrow vertices (points) from the view size,
 * arrowPos, arrowAlign and shift. onDraw then combines both into one path and fills it with paint.
 * Geometry is refreshed only in onLayout, so a new position or size shows after the next layout
 * pass. By default the arrow is at the bottom centre, 12 dp by 6 dp, with 8 dp corner radius.
 */
package com.cloud.city.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.city.R;
import com.cloud.city.util.DisplayUtil;

public class ArrowBackgroud extends View {

    Paint paint;

    RectF bounds;

    /** radius for four vertex. */
    private float[] radii;

    /** the pos of drawable arrow. */
    public static enum POS {TOP, BOTTOM, LEFT, RIGHT}

    /** the align of arrow. */
    public static enum ALIGN {START, CENTER, END}

    private POS arrowPos = POS.BOTTOM;

    private ALIGN arrowAlign = ALIGN.CENTER;

    private int arrowWidth;

    private int arrowHeight;

    /** position shift for arrow. */
    private int shift;

    private float radius;

    /**
     * Row 0 is the arrow tip and rows 1 and 2 are the base corners, each stored as {x, y}.
     */
    int[][] points;

    Path arrowPath;

    private int color;

    public ArrowBackgroud(Context context) {
        super(context);
        init();
    }

    public ArrowBackgroud(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArrowBackgroud(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        arrowWidth = DisplayUtil.dp2px(12);
        arrowHeight = DisplayUtil.dp2px(6);
        radius = DisplayUtil.dp2px(8);
        radii = new float[] {0, 0, 0, 0, radius, radius, radius, radius};
        color = getContext().getResources().getColor(R.color.W1);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(color);

        bounds = new RectF();

        arrowPath = new Path();

        points = new int[3][2];
    }

    /**
     * Trims the arrow's side off the body. For example, with the arrow at BOTTOM, a 100x40 px view
     * and arrowHeight 12 px, bounds become (0,0,100,28). LEFT and RIGHT trim by arrowWidth
     * horizontally instead.
     */
    private void updateBounds() {
        int left = 0, top = 0;
        int right = getWidth(), bottom = getHeight();

        // the rect instead arrow.

        if (arrowPos == POS.LEFT) {
            left = arrowWidth;
        } else if (arrowPos == POS.RIGHT) {
            right -= arrowWidth;
        }

        if (arrowPos == POS.TOP) {
            top = arrowHeight;
        } else if (arrowPos == POS.BOTTOM) {
            bottom -= arrowHeight;
        }
        bounds.set(left, top, right, bottom);
    }

    private void updatePoints() {
        if (arrowPos == POS.LEFT) {
            // A side arrow uses arrowWidth as its depth and arrowHeight as its span, so the
            // triangle keeps the same proportions as a top or bottom arrow, turned sideways.
            points[0][0] = 0;
            points[1][0] = arrowWidth;
            points[2][0] = arrowWidth;

            if (arrowAlign == ALIGN.CENTER) {
                points[0][1] = getHeight() / 2;
            } else if (arrowAlign == ALIGN.START) {
                points[0][1] = shift + arrowHeight / 2;
            } else {
                points[0][1] = getHeight() - shift - arrowHeight / 2;
            }

            points[1][1] = points[0][1] - arrowHeight / 2;
            points[2][1] = points[0][1] + arrowHeight / 2;
        } else if (arrowPos == POS.RIGHT) {
            points[0][0] = getWidth();
            points[1][0] = getWidth() - arrowWidth;
            points[2][0] = getWidth() - arrowWidth;

            if (arrowAlign == ALIGN.CENTER) {
                points[0][1] = getHeight() / 2;
            } else if (arrowAlign == ALIGN.START) {
                points[0][1] = shift + arrowHeight / 2;
            } else {
                points[0][1] = getHeight() - shift - arrowHeight / 2;
            }

            points[1][1] = points[0][1] - arrowHeight / 2;
            points[2][1] = points[0][1] + arrowHeight / 2;
        } else if (arrowPos == POS.TOP) {
            points[0][1] = 0;
            points[1][1] = arrowHeight;
            points[2][1] = arrowHeight;

            if (arrowAlign == ALIGN.CENTER) {
                points[0][0] = getWidth() / 2;
            } else if (arrowAlign == ALIGN.START) {
                points[0][0] = shift + arrowWidth / 2;
            } else {
                points[0][0] = getWidth() - shift - arrowWidth / 2;
            }

            points[1][0] = points[0][0] - arrowWidth / 2;
            points[2][0] = points[0][0] + arrowWidth / 2;
        } else if (arrowPos == POS.BOTTOM) {
            // Worked case with a 100x40 px view, arrowWidth 24 and arrowHeight 12: CENTER puts the
            // tip at (50,40) and the base at (38,28) and (62,28). END with shift 10 puts the tip x
            // at 100-10-12=78.
            points[0][1] = getHeight();
            points[1][1] = getHeight() - arrowHeight;
            points[2][1] = getHeight() - arrowHeight;
            if (arrowAlign == ALIGN.CENTER) {
                points[0][0] = getWidth() / 2;
            } else if (arrowAlign == ALIGN.START) {
                points[0][0] = shift + arrowWidth / 2;
            } else {
                points[0][0] = getWidth() - shift - arrowWidth / 2;
            }

            points[1][0] = points[0][0] - arrowWidth / 2;
            points[2][0] = points[0][0] + arrowWidth / 2;
        }

    }

    public ArrowBackgroud.ALIGN getArrowAlign() {
        return this.arrowAlign;
    }

    public int getArrowHeight() {
        return this.arrowHeight;
    }

    public ArrowBackgroud.POS getArrowPos() {
        return this.arrowPos;
    }

    public int getArrowWidth() {
        return this.arrowWidth;
    }

    public int getShift() {
        return this.shift;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.setLayerType(View.LAYER_TYPE_NONE, null);

        arrowPath.reset();
        // The rectangle and triangle are separate contours in one path. Because the triangle's
        // base lies on the body's edge, filling them gives one joined shape.
        arrowPath.addRoundRect(bounds, radii, Path.Direction.CW);
        arrowPath.moveTo(points[1][0], points[1][1]);
        arrowPath.lineTo(points[0][0], points[0][1]);
        arrowPath.lineTo(points[2][0], points[2][1]);
        arrowPath.close();

        canvas.drawPath(arrowPath, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // getWidth and getHeight are valid only after layout, so the geometry is computed here
        // rather than in init.
        updateBounds();

        updatePoints();
    }

    /**
     * Top corners stay square as in init. bounds are unchanged, so a redraw is enough and no new
     * layout is needed.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        radii = new float[] {0, 0, 0, 0, radius, radius, radius, radius};
        invalidate();
    }
}
