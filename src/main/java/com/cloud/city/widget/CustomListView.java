/*
 * ListView that measures to the full height of all its rows instead of a limited viewport, so it
 * can sit inside a parent that scrolls.
 */
package com.cloud.city.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in MeasureSpec's 30-bit size field.
        // AT_MOST with this size lets ListView measure every row and report their total height.
        int MAX_INT_VALUE = Integer.MAX_VALUE >> 2;
        int heightSpec = MeasureSpec.makeMeasureSpec(MAX_INT_VALUE,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
