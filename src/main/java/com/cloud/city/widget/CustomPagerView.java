/*
 * RollPagerView forced to a fixed size of the full screen width and 148 dp tall, whatever specs
 * the parent passes in.
 */
package com.cloud.city.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cloud.city.util.DisplayUtil;
import com.jude.rollviewpager.RollPagerView;

public class CustomPagerView extends RollPagerView {
    public CustomPagerView(Context context) {
        super(context);
    }

    public CustomPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the display metrics, not from the parent. For example, a screen
        // 1080 px wide at density 3 measures as 1080x444 px.
        int widthSpec = MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenWidth(),
                MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(DisplayUtil.dp2px(148),
                MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }
}
