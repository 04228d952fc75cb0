package com.cloud.city.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NotSliptViewPager extends ViewPager {

    public NotSliptViewPager(Context context) {
        super(context);
    }

    public NotSliptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Swiping is off until setScrollEnabled(true) is called. While it is off, the pager neither
     * intercepts nor handles touches, so drags reach its children and pages change only from code.
     */
    private boolean scrollEnabled = false;

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * The one-argument form always jumps without animation. Callers who want a slide must call the
     * two-argument form with true.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
