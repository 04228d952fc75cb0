package com.cloud.city.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class NotSplitGridView extends GridView {

    public NotSplitGridView(Context context) {
        super(context);
    }

    public NotSplitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotSplitGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Move events are swallowed so the grid itself never scrolls
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Child views also never receive the move, but down and up events still pass through, so
        // taps on items keep working.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        } else {
            return  super.dispatchTouchEvent(ev);
        }
    }

    // Measure with the largest possible height so every row is laid out
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec keeps its mode in the top two bits, so the size must be shifted down to
        // fit. AT_MOST lets the grid report its full content height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
