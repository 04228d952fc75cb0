/*
 * Shows one tab per ViewPager page, titled by the adapter, in a horizontally scrolling row with an
 * indicator bar under the selected title. onPageScrolled stores the page index and scroll
 * fraction. updateIndicatorRect uses them in onDraw to slide the bar between neighbouring titles,
 * and ensureTabVisible scrolls the row so the bar stays inside the visible area within the tab
 * margins.
 */
package com.cloud.city.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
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

/**
 * 标题不可滑动选项卡
 */
public class NoScrollSlideTabView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    // 间距（px）
    private int tabMarginStart;
    private int tabMarginEnd;
    private int indicatorHeight;
    // 标签数量
    private int tabCount;
    // 标签容器
    private LinearLayout tabContainer;
    /**
     * One params object is shared by every tab, so each gets the same start and end margins.
     */
    private LinearLayout.LayoutParams tabLayoutParams;
    private ViewPager viewPager;
    private Paint indicatorPaint;
    private Rect indicatorRect;
    private int lastScrollX = 0;
    private LayoutInflater inflater;

    private int selectedIndex = 0;
    private float positionOffset = 0.0f;

    public NoScrollSlideTabView(Context context) {
        this(context, null);
    }

    public NoScrollSlideTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollSlideTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(getContext());
        // Stretches the tab row to at least this view's width when the tabs are narrower.
        setFillViewport(true);
        setWillNotDraw(false);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tabContainer.setLayoutParams(params);
        addView(tabContainer);
        tabMarginStart = DisplayUtil.dp2px(20);
        tabMarginEnd = DisplayUtil.dp2px(8);
        tabLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tabLayoutParams.leftMargin = tabMarginStart;
        tabLayoutParams.rightMargin = tabMarginEnd;
        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(DisplayUtil.getColor(R.color.B1));
        indicatorHeight = DisplayUtil.dp2px(3);
        indicatorRect = new Rect();
    }

    /**
     * Scrolls only as far as needed to keep the bar tabMarginStart from the visible left edge or
     * tabMarginEnd from the right, checking the left first. For example, at scrollX 300 with the
     * bar starting at 250, it scrolls to 250 - tabMarginStart.
     */
    private void ensureTabVisible(int position, int positionOffsetPixels) {
        if (tabCount == 0) {
            return;
        }
        // 保证当前选项卡位于标签栏可视区域内
        lastScrollX = getScrollX();
        int newScrollX = lastScrollX;
        updateIndicatorRect(indicatorRect);
        // 滑动到屏幕左边缘,需要增加页面左边 Margin
        if (indicatorRect.left < getScrollX() + tabMarginStart) {
            newScrollX = indicatorRect.left - tabMarginStart;
        }
        // 滑动到屏幕右边缘,需要增加页面右边 Margin
        else if (indicatorRect.right > getScrollX() + getWidth() - tabMarginEnd) {
            newScrollX = indicatorRect.right - getWidth() + tabMarginEnd;
        }
        // 发生滑动
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * Builds the bar in the row's content coordinates from the title text of selectedIndex, not
     * the whole tab. It needs at least one tab, which callers check through tabCount.
     */
    private void updateIndicatorRect(Rect rect) {
        ViewGroup child = (ViewGroup) tabContainer.getChildAt(selectedIndex);
        TextView title = child.findViewById(R.id.category_text);
        // 当前标签文字的左右边界
        float x1 = child.getLeft() + title.getLeft();
        float x2 = x1 + title.getWidth();
        // 滑动过程中,按偏移量向下一个标签插值
        if (positionOffset > 0 && selectedIndex < tabCount - 1) {
            ViewGroup nextChild = (ViewGroup) tabContainer.getChildAt(selectedIndex + 1);
            TextView nextTitle = nextChild.findViewById(R.id.category_text);
            float x = nextChild.getLeft() + nextTitle.getLeft();
            // Linear blend toward the next title: with the current title at 40..100, the next at
            // 160..240 and offset 0.25, the bar spans 70..135.
            x1 = x1 * (1 - positionOffset) + positionOffset * x;
            x2 = x2 * (1 - positionOffset) + positionOffset * (x + nextTitle.getWidth());
        }
        // The bar ends at the bottom of the title text and rises indicatorHeight above it.
        int y = child.getTop() + getPaddingTop() + title.getTop() + title.getHeight();
        rect.set((int) x1 + getPaddingLeft(), y - indicatorHeight,
                (int) x2 + getPaddingLeft(), y);
    }

    /**
     * Largest usable scrollX: the row's width minus the visible width inside the padding, never
     * below zero.
     */
    private int getScrollRange() {
        if (getChildCount() > 0) {
            int width = getChildAt(0).getWidth();
            return Math.max(0, width - getWidth() + getPaddingLeft() + getPaddingRight());
        }
        return 0;
    }

    /**
     * Adds one tab per page of the pager's adapter, which must already be set, and follows the
     * pager from then on. Call it once.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Tabs come from the adapter's count at this moment; pages added later get no tab.
        tabCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            View tab = inflater.inflate(R.layout.category_tab, tabContainer, false);
            ((TextView) tab.findViewById(R.id.category_text)).setText(viewPager.getAdapter().getPageTitle(i));
            tabContainer.addView(tab, tabLayoutParams);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabCount == 0) {
            return;
        }
        // Recomputed on every draw from selectedIndex and positionOffset, so invalidate alone is
        // enough to move the bar.
        updateIndicatorRect(indicatorRect);
        canvas.drawRect(indicatorRect, indicatorPaint);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 停止滑动后,最后一页滚到最右端,其余保证标签可见
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // When scrolling settles on the last page, the row scrolls fully right so its end
            // margin shows; other pages get only the minimal scroll.
            if (viewPager.getCurrentItem() == tabCount - 1) {
                scrollTo(getScrollRange(), 0);
            } else {
                ensureTabVisible(viewPager.getCurrentItem(), 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stored for updateIndicatorRect; invalidate then redraws the bar at the blended position.
        selectedIndex = position;
        this.positionOffset = positionOffset;
        View selectedTitle = tabContainer.getChildAt(position);
        int offset = (int) (positionOffset * selectedTitle.getWidth());
        // 确保在可视范围内
        ensureTabVisible(position, offset);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }
}
