/*
 * Stand-in for the RollViewPager carousel library's view (not served by any registry): a support
 * ViewPager with a page hint along its bottom. The hint follows the page shown; with a play delay
 * above 0 the pages advance every delay ms while the view is attached, and a delay of 0 stops it.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

public class RollPagerView extends RelativeLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager viewPager;
    private HintView hintView;
    private PagerAdapter adapter;
    private int playDelay;
    private int hintLeft, hintTop, hintRight, hintBottom;

    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            viewPager.setCurrentItem(next < adapter.getCount() ? next : startItem(), true);
            handler.postDelayed(this, playDelay);
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (adapter instanceof LoopPagerAdapter && viewPager.getCurrentItem() < realCount()) {
                viewPager.setCurrentItem(startItem(), false);
            }
            resetHint();
            restartPlay();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub passes attrs and defStyleAttr only to RelativeLayout, while the library's
     * RollPagerView also reads its own rollviewpager XML attributes, such as the play delay and
     * hint settings, from them.
     */
    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int count = realCount();
                if (hintView != null && count > 0) {
                    hintView.setCurrent(position % count);
                }
            }
        });
        setHintView(new ColorPointHintView(context, Color.WHITE, 0x88FFFFFF));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter pagerAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = pagerAdapter;
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.registerDataSetObserver(dataObserver);
        viewPager.setCurrentItem(startItem(), false);
        resetHint();
        restartPlay();
    }

    public void setHintView(HintView hint) {
        if (hintView != null) {
            removeView((View) hintView);
        }
        hintView = hint;
        View view = (View) hint;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        view.setPadding(hintLeft, hintTop, hintRight, hintBottom);
        addView(view, params);
        resetHint();
    }

    /** Padding of the hint. */
    public void setHintPadding(int left, int top, int right, int bottom) {
        hintLeft = left;
        hintTop = top;
        hintRight = right;
        hintBottom = bottom;
        if (hintView != null) {
            ((View) hintView).setPadding(left, top, right, bottom);
        }
    }

    public void setPlayDelay(int delay) {
        playDelay = delay;
        restartPlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(playNext);
        super.onDetachedFromWindow();
    }

    private int realCount() {
        if (adapter instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter) adapter).getRealCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The first real page; for a looping adapter the one in the middle of its rounds. */
    private int startItem() {
        int count = realCount();
        if (adapter instanceof LoopPagerAdapter && count > 1) {
            return count * (LoopPagerAdapter.LOOP / 2);
        }
        return 0;
    }

    private void resetHint() {
        if (hintView == null) {
            return;
        }
        int count = realCount();
        hintView.initView(count, 1);
        if (count > 0) {
            hintView.setCurrent(viewPager.getCurrentItem() % count);
        }
    }

    private void restartPlay() {
        handler.removeCallbacks(playNext);
        if (playDelay > 0 && adapter != null && realCount() > 1 && ViewCompat.isAttachedToWindow(this)) {
            handler.postDelayed(playNext, playDelay);
        }
    }
}
