/*
 * Puts a fixed-height coloured strip under every RecyclerView item. getItemOffsets reserves
 * dividerHeight pixels below each item, and onDraw paints the ColorDrawable into that reserved
 * gap, across the list's width minus its horizontal padding.
 */
package com.cloud.city.widget.recyclerview.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cloud.city.R;
import com.cloud.city.util.DisplayUtil;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * One drawable is shared by all rows; it is re-bounded before each draw, so only its colour
     * and not its size is fixed here.
     */
    private Drawable divider = new ColorDrawable(DisplayUtil.getColor(R.color.G5));
    private int dividerHeight = DisplayUtil.dp2px(12f);

    /**
     * Visits only the children currently attached, so only visible rows get a strip, and the last
     * visible row gets one too.
     */
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each strip starts just past the child's bottom margin. For example, a child bottom
            // of 300 with margin 0 and a divider height of 36 pixels gives the band 300 to 336.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Every position gets the same bottom gap, which is the space the strip is drawn into.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        drawVertical(c, parent);
    }
}
