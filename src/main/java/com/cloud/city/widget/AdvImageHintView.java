/*
 * Page indicator row for a RollPagerView. initView builds one small ImageView per page, and
 * setCurrent widens the selected one while narrowing the one selected before, which is tracked in
 * lastPosition. offset stays 0 in this class, so the widths are 6 dp for an idle indicator and 20
 * dp for the current one.
 */
package com.cloud.city.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cloud.city.R;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.TraceLog;
import com.jude.rollviewpager.HintView;

public class AdvImageHintView extends LinearLayout implements HintView{

    private ImageView[] indicators;

    private int pageCount = 0;

    private Drawable indicatorDrawable;

    /**
     * 当前索引位置.
     */
    private int lastPosition = 0;

    private float offset = 0;

    public AdvImageHintView(Context context) {
        super(context);
    }

    public AdvImageHintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvImageHintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Drawable getIndicatorDrawable() {
        return DisplayUtil.getDrawable(R.drawable.adv_img_indicator_shape);
    }

    /**
     * set how many play counts,and where the view show in screen
     *
     * @param count hint count
     * @param gravity gravity
     */
    @Override
    public void initView(int count, int gravity) {
        // Removing old views and resetting lastPosition lets initView run again when the page
        // count changes, without lastPosition pointing past the new array.
        removeAllViews();
        indicators = new ImageView[count];
        pageCount = count;

        lastPosition = 0;

        setOrientation(LinearLayout.HORIZONTAL);

        // 0 aligns the row left, 1 centres it and 2 aligns it right. Any other value keeps
        // whatever gravity was set before.
        switch (gravity) {
            case 0:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;

            case 1:
                setGravity(Gravity.CENTER);
                break;

            case 2:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;
            default:
                break;
        }
        // All indicators share this one Drawable instance.
        indicatorDrawable = getIndicatorDrawable();

        for (int i = 0; i < count; i++) {

            indicators[i] = new ImageView(getContext());
            indicators[i].setImageDrawable(indicatorDrawable);

            // Each dot is 6 dp square with 6 dp margins on both sides, so each one takes 18 dp of
            // the row.
            LayoutParams params = new LayoutParams(DisplayUtil.dp2px(6), DisplayUtil.dp2px(6));
            params.setMargins(DisplayUtil.dp2px(6), 0, DisplayUtil.dp2px(6), 0);

            addView(indicators[i], params);
        }

        // With count 0, this does nothing, because the range check in setCurrent fails.
        setCurrent(0);
    }

    @Override
    public void setCurrent(int currentItem) {
        // Out-of-range positions are ignored. initView must have run first, or indicators is null.
        if (currentItem >= 0 && currentItem <= pageCount - 1) {
            // The order matters: when currentItem equals lastPosition, the second assignment wins
            // and the dot stays 20 dp. At density 2, the two widths are 12 px and 40 px.
            indicators[lastPosition].getLayoutParams().width = (int) (DisplayUtil.dp2px(6) + DisplayUtil.dp2px(14) * offset);
            indicators[currentItem].getLayoutParams().width = (int) (DisplayUtil.dp2px(20) - DisplayUtil.dp2px(14) * offset);
            // Changing a LayoutParams width in place does not trigger a layout pass, so one is
            // requested here.
            requestLayout();

            TraceLog.info("setCurrent, current = " + currentItem + ", lastPosition = " + lastPosition);
            lastPosition = currentItem;
        }
    }
}
