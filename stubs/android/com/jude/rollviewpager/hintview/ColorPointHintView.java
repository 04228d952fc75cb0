/*
 * Stand-in for the RollViewPager carousel library's dot hint (not served by any registry): one
 * dot per page, the current one in the focus colour.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.jude.rollviewpager.HintView;

public class ColorPointHintView extends View implements HintView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int focusColor;
    private final int normalColor;
    private final int dotSize;
    private int count;
    private int current;
    private int gravity;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        dotSize = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void initView(int length, int gravity) {
        count = length;
        this.gravity = gravity;
        current = 0;
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = count > 0 ? dotSize + getPaddingTop() + getPaddingBottom() : 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int total = count * dotSize * 2 - dotSize;
        int x = getPaddingLeft();
        if (gravity == 1) {
            x = (getWidth() - total) / 2;
        } else if (gravity == 2) {
            x = getWidth() - getPaddingRight() - total;
        }
        float radius = dotSize / 2f;
        float y = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? focusColor : normalColor);
            canvas.drawCircle(x + radius, y, radius, paint);
            x += dotSize * 2;
        }
    }
}
