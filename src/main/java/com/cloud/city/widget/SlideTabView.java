/*
 * Shows a ViewPager's page titles as a horizontally scrolling row of tabs, with a colored bar
 * under the current title. setupWithViewPager registers this view as the pager's page listener,
 * builds one tab per page and jumps to the start page. After that, page-scroll callbacks store
 * selectedPosition and positionOffset, scroll the row to keep the bar visible and trigger a
 * redraw. onDraw paints the bar from that shared state. onMeasure widens the tab padding to spread
 * the tabs across the screen when they would not fill it.
 */
package com.cloud.city.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.city.R;
import com.cloud.city.util.DisplayUtil;

public class SlideTabView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Left padding of each tab, and the gap kept between the bar and the row's visible left edge;
     * onMeasure may enlarge it.
     */
    private int tabPadding;

    private int tabPaddingEnd;

    private LinearLayout tabContainer;

    private int scrollOffset = 0;

    private Rect indicatorRect;

    private int indicatorHeight;

    private Paint indicatorPaint;

    private ViewPager viewPager;

    private int tabCount;

    private LinearLayout.LayoutParams tabLayoutParams;

    private LayoutInflater inflater;

    /**
     * Index of the tab the bar starts from; set by page scrolls and by tab clicks.
     */
    private int selectedPosition = 0;

    /**
     * Fraction, from 0 to 1, of the way from selectedPosition toward the next tab.
     */
    private float positionOffset = 0;

    /**
     * Tab text size in pixels; -1 keeps the size from the tab layout. It applies only to tabs
     * built after setTextSize is called.
     */
    int tabTextSize = -1;

    public SlideTabView(Context context) {
        this(context, null);
    }

    public SlideTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void ensureIndicatorVisible(int position, int positionOffsetPx) {
        if (tabCount == 0) {
            return;
        }

        updateIndicatorRect(indicatorRect);

        scrollOffset = getScrollX();
        int newScrollOffset = scrollOffset;
        // If the bar's left edge is left of the visible area plus tabPadding, the row scrolls so
        // the bar sits tabPadding in. If its right edge passes the visible right edge minus
        // tabPaddingEnd, the row scrolls so it sits that far in. For example, width 1000, scroll
        // 0, tabPaddingEnd 24 and a bar right edge at 1100 give a new scroll of 124.
        if (indicatorRect.left < getScrollX() + tabPadding) {
            newScrollOffset = indicatorRect.left - tabPadding;
        } else if (indicatorRect.right > getScrollX() + getWidth() - tabPaddingEnd) {
            newScrollOffset = indicatorRect.right - getWidth() + tabPaddingEnd;
        }

        if (newScrollOffset != scrollOffset) {
            scrollOffset = newScrollOffset;
            scrollTo(newScrollOffset, 0);
        }
    }

    private void addTab(final int position, String title) {
        // attachToRoot is false because the tab goes into tabContainer below; a
        // HorizontalScrollView may hold only one child.
        ViewGroup tabViewGroup = (ViewGroup) inflater.inflate(R.layout.category_tab, this, false);
        TextView categoryTab = tabViewGroup.findViewById(R.id.category_text);

        if (tabTextSize != -1) {
            categoryTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        }
        categoryTab.setText(title);

        tabViewGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                viewPager.setCurrentItem(position);
            }
        });

        tabViewGroup.setPadding(tabPadding, 0, tabPaddingEnd, 0);

        tabContainer.addView(tabViewGroup, position);
    }

    private void updateIndicatorRect(Rect indicatorRect) {
        ViewGroup tabViewGroup = (ViewGroup) tabContainer.getChildAt(selectedPosition);
        TextView categoryTab = tabViewGroup.findViewById(R.id.category_text);

        // The bar spans the title text, not the whole tab: its left edge is the tab's left plus
        // the text's left inside it.
        float left = tabViewGroup.getLeft() + categoryTab.getLeft();
        float right = categoryTab.getWidth() + left;

        if (positionOffset > 0 && selectedPosition < tabCount -1) {
            ViewGroup nextTab = (ViewGroup) tabContainer.getChildAt(selectedPosition+1);
            TextView nextView = nextTab.findViewById(R.id.category_text);
            float nextLeft = nextTab.getLeft() + nextView.getLeft();
            // While a page scroll is under way, both edges blend linearly toward the next tab. For
            // example, offset 0.25, left 100 and next left 300 give 100 × 0.75 + 300 × 0.25 = 150.
            left = left * (1.0f - positionOffset) + nextLeft * positionOffset;

            right = right * (1.0f - positionOffset) +
                    (nextLeft + nextView.getWidth()) * positionOffset;
        }

        int bottom = tabViewGroup.getTop() + getPaddingTop() + categoryTab.getTop() + categoryTab.getHeight();
        // The bar's bottom lines up with the bottom of the text, and the bar rises indicatorHeight
        // above it; the view's padding shifts it into this view's coordinates.
        indicatorRect.set((int) left + getPaddingLeft(), bottom - indicatorHeight,
                (int)right + getPaddingLeft(), bottom);
    }

    private void initView() {
        inflater = LayoutInflater.from(getContext());
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this flag is cleared, and onDraw is where the bar is
        // painted.
        setWillNotDraw(false);

        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);

        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabContainer.setLayoutParams(containerLp);
        addView(tabContainer);

        tabPadding = DisplayUtil.dp2px(20);
        tabPaddingEnd = DisplayUtil.dp2px(8);

        tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabLayoutParams.leftMargin = tabPadding;
        tabLayoutParams.rightMargin = tabPaddingEnd;

        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(DisplayUtil.getColor(R.color.B1));

        indicatorHeight = DisplayUtil.dp2px(3);  // 底部指示线高度
        indicatorRect = new Rect();
    }

    private int getScrollRange() {
        return getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth() - getWidth() + getPaddingLeft() + getPaddingRight())
                : 0;
    }

    public void populateTabs() {
        tabContainer.removeAllViews();
        // Requires the viewPager set by setupWithViewPager, and every page must return a non-null
        // title.
        tabCount = viewPager.getAdapter().getCount();
        for (int i=0; i<tabCount; i++) {
            addTab(i, viewPager.getAdapter().getPageTitle(i).toString());
        }
    }

    public void setupWithViewPager(ViewPager viewPager, int start) {
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance");
        }

        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);

        populateTabs();
        this.viewPager.setCurrentItem(start);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped until tabs exist, because updateIndicatorRect reads the selected tab.
        if (tabCount == 0) {
            return;
        }

        updateIndicatorRect(indicatorRect);
        canvas.drawRect(indicatorRect, indicatorPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (tabCount > 0) {
            int containerWidthMeasure = tabContainer.getMeasuredWidth();
            // When the tabs are narrower than the screen, the spare width is split into equal left
            // and right padding for each tab, plus 14dp. For example, a 1080 px screen, 600 px of
            // tabs and 4 tabs give 480 / 8 = 60 px plus 14dp.
            if (containerWidthMeasure < DisplayUtil.getScreenWidth()) {
                tabPadding = (DisplayUtil.getScreenWidth() - containerWidthMeasure)
                        / (tabCount * 2) + DisplayUtil.dp2px(14);
                tabPaddingEnd = tabPadding;

                for (int i = 0; i < tabCount; i++) {
                    View view = tabContainer.getChildAt(i);
                    view.setPadding(tabPadding, 0, tabPaddingEnd, 0);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // At rest on the last page the row scrolls to its end; on any other page it scrolls
            // only as far as needed to show the bar.
            if (viewPager.getCurrentItem() == tabCount - 1) {
                scrollTo(getScrollRange(), 0);
            } else {
                ensureIndicatorVisible(viewPager.getCurrentItem(), 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        selectedPosition = position;
        this.positionOffset = positionOffset;

        ensureIndicatorVisible(position,
                (int) (positionOffset * tabContainer.getChildAt(position).getWidth()));
        // Redraws so onDraw paints the bar at the new offset.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {

    }

    public void setTextSize(int size) {
        tabTextSize = size;
    }
}
