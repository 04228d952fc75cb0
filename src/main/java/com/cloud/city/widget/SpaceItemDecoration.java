/*
 * getItemOffsets reserves the gaps for each item and onDraw fills the bottom gap of each child
 * currently laid out, so both rely on the same space value. The top gap of the first item is
 * reserved but not painted.
 */
package com.cloud.city.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of space px below every item, painted in the given colour, and firstSpace px above
 * the first item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int firstSpace;
    private final int space;
    private final Paint paint = new Paint();

    public SpaceItemDecoration(Context context, int firstSpace, int space, int color) {
        this.firstSpace = firstSpace;
        this.space = space;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With firstSpace 20 and space 10, the item at adapter position 0 gets 20 px above and 10
        // px below, and every other item gets 10 px below only.
        outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? firstSpace : 0, 0, space);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The painted band spans the list's width inside its left and right padding and starts at
        // each child's bottom edge.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(left, child.getBottom(), right, child.getBottom() + space, paint);
        }
    }
}
