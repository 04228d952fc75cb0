/*
 * Answers whether one wrapped scrolling view is at its top, and passes a fling on to that view,
 * for a parent such as ScrollableLayout that decides when to move its header. The view is not
 * stored; it is fetched from the ScrollableView supplier on every call, so the supplier can hand
 * back a different view over time. isAtTop picks a check by view type and treats a missing view as
 * being at the top. fling turns the motion into the call each view type accepts and does nothing
 * for other types.
 */
package com.cloud.city.widget.scrollable;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

public class ScrollHelper {

    /**
     * A null list counts as not at the top here, but isAtTop never passes null because it handles
     * a missing view first.
     */
    private static boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        } else {
            // 没有子View或不能再向上滚动时，说明处于顶部
            return recyclerView.getChildCount() <= 0
                    || !recyclerView.canScrollVertically(-1);
        }

    }

    private static boolean isWebViewAtTop(WebView webView) {
        if (webView == null) {
            return false;
        } else {
            return webView.getScrollY() <= 0;
        }

    }

    /**
     * With no child shown, the view is at the top. Otherwise it is at the top only when position 0
     * is the first visible item and its top edge sits exactly at 0.
     */
    private static boolean isAdapterViewAtTop(AdapterView adapterView) {
        boolean ret = false;

        if (adapterView != null) {
            int firstVisibleItem = adapterView.getFirstVisiblePosition();
            View firstView = adapterView.getChildAt(0);

            if (firstView == null || (firstVisibleItem == 0 && firstView.getTop() == 0)) {
                ret = true;
            }
        }

        return ret;
    }

    private static boolean isScrollViewAtTop(ScrollView scrollView) {
        if (scrollView == null) {
            return false;
        } else {
            return scrollView.getScrollY() <= 0;
        }

    }

    /**
     * Supplies the current scrolling view on demand; it may return null.
     */
    public interface ScrollableView {
        public abstract View getView();
    }

    private ScrollableView scrollableView;

    public void setScrollableView(ScrollableView scrollableView) {
        this.scrollableView = scrollableView;
    }

    /**
     * Returns null both when no supplier is set and when the supplier returns null.
     */
    private View getScrollableView() {
        return scrollableView == null ? null : scrollableView.getView();
    }

    @SuppressLint("NewApi")
    public void fling(int velocityY, int distance, int duration) {
        View scrollableView = getScrollableView();
        // List views take a distance and a duration, while the other three types take only the
        // vertical velocity.
        if (scrollableView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollableView;
            absListView.smoothScrollBy(distance, duration);

        } else if (scrollableView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollableView;
            scrollView.fling(velocityY);
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            recyclerView.fling(0, velocityY);
        } else if (scrollableView instanceof WebView) {
            WebView webView = (WebView) scrollableView;
            webView.flingScroll(0, velocityY);
        }
    }

    public boolean isAtTop() {
        boolean isAtTop = false;

        View scrollableView = getScrollableView();
        // With no view, the content counts as at the top, so a parent layout may always move its
        // header.
        if (scrollableView == null) {
            isAtTop = true;
        } else if (scrollableView instanceof AdapterView) {
            isAtTop = isAdapterViewAtTop((AdapterView) scrollableView);
        } else if (scrollableView instanceof ScrollView) {
            isAtTop = isScrollViewAtTop((ScrollView) scrollableView);
        } else if (scrollableView instanceof RecyclerView) {
            isAtTop = isRecyclerViewAtTop((RecyclerView) scrollableView);
        } else if (scrollableView instanceof WebView) {
            isAtTop = isWebViewAtTop((WebView) scrollableView);
        } else {
            // Any view type not listed here fails fast instead of reporting a guessed position.
            throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
        }

        return isAtTop;
    }
}
