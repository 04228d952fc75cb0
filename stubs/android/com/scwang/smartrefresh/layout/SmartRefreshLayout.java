/*
 * Stand-in for the SmartRefreshLayout pull-to-refresh library (not served by any registry): wraps
 * one content view (an XML child, or a view added through getLayout()). A drag down while the
 * content cannot scroll further up calls the refresh listener; a drag up while it cannot scroll
 * further down calls the load-more listener. The header or footer shows until a finish call ends
 * the state, at once or after the delay given.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private boolean refreshEnabled = true;
    private OnRefreshLoadmoreListener refreshListener;
    private OnLoadmoreListener loadMoreListener;
    private View header;
    private View footer;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    private final Runnable endRefresh = new Runnable() {
        @Override
        public void run() {
            refreshing = false;
            show(header, false);
        }
    };

    private final Runnable endLoad = new Runnable() {
        @Override
        public void run() {
            loading = false;
            show(footer, false);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The layout to add the content to. */
    public ViewGroup getLayout() {
        return this;
    }

    /** Enables or disables pull-down refresh. */
    public void setEnableRefresh(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    public void setRefreshHeader(ClassicsHeader classicsHeader) {
        header = indicator(header, classicsHeader, Gravity.TOP);
    }

    public void setRefreshFooter(ClassicsFooter classicsFooter) {
        footer = indicator(footer, classicsFooter, Gravity.BOTTOM);
    }

    /** Auto refresh: shows the header and calls the refresh listener. */
    public void autoRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    /** Finishes refreshing now. */
    public void finishRefresh() {
        handler.removeCallbacks(endRefresh);
        endRefresh.run();
    }

    /** Finishes refreshing after delay ms. */
    public void finishRefresh(int delay) {
        handler.removeCallbacks(endRefresh);
        handler.postDelayed(endRefresh, delay);
    }

    /** Finishes refreshing now, with or without success. */
    public void finishRefresh(boolean success) {
        finishRefresh();
    }

    /** Finishes loading more now. */
    public void finishLoadmore() {
        handler.removeCallbacks(endLoad);
        endLoad.run();
    }

    /** Finishes loading more after delay ms. */
    @Override
    public void finishLoadmore(int delay) {
        handler.removeCallbacks(endLoad);
        handler.postDelayed(endLoad, delay);
    }

    /** Finishes loading more now, with or without success. */
    public void finishLoadmore(boolean success) {
        finishLoadmore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(event) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int direction = pullDirection(event);
                if (direction > 0) {
                    startRefresh();
                } else if (direction < 0) {
                    startLoad();
                }
                return true;
            default:
                return true;
        }
    }

    /** 1 for a pull down that may refresh, -1 for a pull up that may load more, else 0. */
    private int pullDirection(MotionEvent event) {
        float dy = event.getY() - downY;
        View content = content();
        if (refreshing || loading || content == null) {
            return 0;
        }
        if (dy > touchSlop && refreshEnabled && refreshListener != null && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -touchSlop && loadMoreListener != null && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    private void startRefresh() {
        if (refreshing || loading || !refreshEnabled || refreshListener == null) {
            return;
        }
        refreshing = true;
        show(header, true);
        refreshListener.onRefresh(this);
    }

    private void startLoad() {
        if (refreshing || loading || loadMoreListener == null) {
            return;
        }
        loading = true;
        show(footer, true);
        loadMoreListener.onLoadmore(this);
    }

    /** The first child that is neither the header nor the footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private View indicator(View old, TextView view, int gravity) {
        if (old != null) {
            removeView(old);
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, padding, 0, padding);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
            view.bringToFront();
        }
    }
}
