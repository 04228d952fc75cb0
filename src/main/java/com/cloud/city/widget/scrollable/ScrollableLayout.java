/*
 * Turns a vertical LinearLayout into a collapsing header: the first child is the header, and the
 * whole layout scrolls up by as much as maxY to hide it. onMeasure makes the layout taller than
 * its parent by maxY, so that once the header is scrolled away the remaining children still fill
 * the screen. dispatchTouchEvent sees every touch before the children do. Vertical drags past the
 * touch slop move the layout through the clamped scrollBy and scrollTo, and a fast enough release
 * starts a Scroller fling that computeScroll advances frame by frame. An upward fling that reaches
 * maxY hands its remaining distance and speed to ScrollHelper, so the inner view keeps the motion
 * going. ScrollHelper.isAtTop decides when downward moves may bring the header back.
 */
package com.cloud.city.widget.scrollable;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollableLayout extends LinearLayout {

    /**
     * Lower scroll limit; nothing here changes it, so the layout never scrolls above its resting
     * position.
     */
    private int minY = 0;
    /**
     * Upper scroll limit, set in onMeasure as header height minus offset.
     */
    private int maxY = 0;
    /**
     * Pixels of the header left showing at full collapse.
     */
    private int offset = 0;
    /**
     * Extra pixels below the header in which a touch still counts as on the expanded header.
     */
    private int clickHeadExpand;

    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private OnScrollListener scrollListener;
    private int touchSlop;
    /**
     * Touches at a y of this value or less skip all of this layout's handling.
     */
    private int disableHeight;

    private float lastY;
    private float downX;
    private float downY;

    private View headerView;
    private boolean ignoreMove;
    private boolean directionPending;
    private boolean isVerticalDrag;
    private boolean isHeaderVisible;
    private boolean isHeaderExpanded;
    private ScrollHelper scrollHelper;
    private int curY;
    private ViewPager viewPager;
    /**
     * Full header height, before offset is taken away.
     */
    private int measuredHeight;

    enum DIRECTION {UP, DOWN}

    /**
     * Scroller position in the previous frame, so that downward flings move the layout by a
     * per-frame delta.
     */
    private int lastScrollY;
    private DIRECTION direction;

    public ScrollableLayout(Context context) {
        super(context);
        initialize(context);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    @TargetApi(11)
    public ScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * From API 14 on, the Scroller's own current velocity is used. On older versions a rough value
     * of distance over duration stands in for it.
     */
    @TargetApi(14)
    private int getVelocity(int distance, int duration) {

        if (scroller == null)
            return 0;

        return Build.VERSION.SDK_INT >= 14 ? (int) scroller.getCurrVelocity()
                : (distance / duration);
    }

    /**
     * True when the touch, placed in content coordinates, lands inside the header. For example, a
     * header of 400, a scroll of 150 and a touch at 200 give 350, which is within 400, so the
     * result is true.
     */
    private void updateHeaderVisible(int downY, int referY, int position) {
        isHeaderVisible = (downY + position) <= referY;//在Y轴方向上View完全可见
    }

    private void initialize(Context context) {
        scrollHelper = new ScrollHelper();
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();

    }

    private int difference(int a, int b) {
        return a - b;
    }

    /**
     * Keeps one tracker across gestures and only clears its samples.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * Same test as updateHeaderVisible, with the header's reach widened by clickHeadExpand. A
     * touch on this area lets the layout scroll even when the inner view is not at its top.
     */
    private void updateHeaderExpanded(int moveY, int referY, int current) {//referY 原始高度
        if (clickHeadExpand <= 0) {
            isHeaderExpanded = false;
        }
        isHeaderExpanded = (moveY + current) <= referY + clickHeadExpand;
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    public boolean isAtMaxY() {
        return curY == maxY;
    }

    /**
     * The framework calls this while drawing, after invalidate, for each frame of a running fling.
     */
    @Override
    public void computeScroll() {

        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            if (direction == DIRECTION.UP) {//如果推动是UP
                if (isAtMaxY()) {//如果滑动到顶部了，就会进行fling操作
                    // What the fling had left when the header collapsed. For example, a final Y of
                    // 1500 and a current Y of 900 leave a range of 600, handed on to the inner
                    // view along with the remaining time.
                    int range = scroller.getFinalY() - y;
                    int duration = difference(scroller.getDuration(),
                            scroller.timePassed());
                    scrollHelper.fling(getVelocity(range, duration), range,
                            duration);
                    scroller.forceFinished(true);
                    return;
                } else {//如果没有没滑动到顶部，scroller继续滑动
                    scrollTo(0, y);
                }

            } else {//如果是向DOWN滑动，就会执行scrollTo，没有fling操作
                // Going down, the layout moves only once the inner view is at its top or the touch
                // began on the header. Until then the frames just pass by.
                if (scrollHelper.isAtTop() || isHeaderExpanded) {//如果scrollHelper最顶部，或是headerView完全展示的时候
                    // y - lastScrollY is this frame's scroller step. For example, a last value of
                    // 500, a y of 470 and a scroll of 300 give scrollTo(0, 270).
                    scrollTo(0, y - lastScrollY + getScrollY());
                    if (curY <= minY) {
                        scroller.forceFinished(true);
                        return;
                    }
                }
                // Keeps frames coming even while the layout is not moving, so the header can
                // follow once the inner view reaches its top.
                invalidate();
            }

            // Updated on every frame, including frames that did not move the layout, so each step
            // stays a per-frame delta.
            lastScrollY = y;
        }
    }

    /**
     * Overriding dispatch rather than interception lets the layout react to every event while
     * still passing events to its children through super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean intercept = false;
        boolean result = false;
        float x = ev.getX();
        float y = ev.getY();

        if (y <= disableHeight) {//处于不可用区域，直接调用父类dispatchTouchEvent()，这个是系统方法
            return super.dispatchTouchEvent(ev);//false中断事件传递，true到当前ViewGroup消费事件
        }

        // Both distances are measured from the down point, so they grow over the whole gesture
        // rather than per move.
        int dx = (int) Math.abs(x - downX);
        int dy = (int) Math.abs(y - downY);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ignoreMove = false;
                directionPending = true;
                isVerticalDrag = true;

                downX = x;
                downY = y;
                lastY = y;

                updateHeaderVisible((int) downY, measuredHeight, getScrollY());//来确定isHeaderVisible
                updateHeaderExpanded((int) y, measuredHeight, getScrollY());//来确定isHeaderExpanded 会用于判断是否可拦截
                resetVelocityTracker();
                velocityTracker.addMovement(ev);
                // A new touch stops any fling still running.
                scroller.forceFinished(true);

                break;

            case MotionEvent.ACTION_MOVE:

                if (!ignoreMove) {//是否忽略移动

                    ensureVelocityTracker();
                    velocityTracker.addMovement(ev);

                    // Positive when the finger moves up, which scrolls the layout up and hides the
                    // header.
                    float dragY = lastY - y;//这个可能不大于0

                    // The axis locks at the first move that passes the slop on one axis. For
                    // example, dx 20 and dy 5 with a slop of 8 lock the gesture as horizontal, and
                    // it stays that way until the next down.
                    if (directionPending) {//如果directionPending的状态为true
                        //这段判断是检测是在哪个方向拖拽
                        if (dx > touchSlop && dx > dy) {
                            directionPending = false;//说明正在水平方向拖动，都固定
                            isVerticalDrag = false;
                        } else if (dy > touchSlop && dy > dx) {
                            directionPending = false;//说明在垂直方向拖动，都固定
                            isVerticalDrag = true;
                        }

                    }
                    //只有当没有改方向、拖拽方向为垂直方向、没有滑动到触顶时，才阻止事件传递
                    if (isVerticalDrag && dy > touchSlop && dy > dx) {
                        //在垂直方向上拖动
                        if (!isAtMaxY() || scrollHelper.isAtTop() || isHeaderExpanded) {
                            //没有滑动到顶部或是scrollHelper处于最顶端
                            if (viewPager != null) {
                                viewPager.requestDisallowInterceptTouchEvent(true);//让ViewPager及其父View不要拦截触摸事件
                            }
                            // Adding 0.5 rounds an upward drag to the nearest pixel. scrollBy then
                            // clamps the result to the limits.
                            scrollBy(0, (int) (dragY + 0.5));//开始scrollBy滚动，相对移动视图的y坐标

                        }
                    }

                    // Updated on every move, so dragY is only the step since the previous event.
                    lastY = y;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isVerticalDrag && dy > dx && dy > touchSlop) {
                    // Velocity is in pixels per second, capped at the system maximum. It is
                    // negated so that a positive value means content moving up.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float v = -velocityTracker.getYVelocity();
                    if (Math.abs(v) > minFlingVelocity) {//滚动速度大于最小fling速度
                        direction = v > 0 ? DIRECTION.UP : DIRECTION.DOWN;//判断是向上还是向下
                        intercept = (direction == DIRECTION.UP && isAtMaxY())//已经滑动到最大值仍向UP，不做fling
                                || (!isAtMaxY() && getScrollY() == 0 && direction == DIRECTION.DOWN);//已经滑动到0仍向DOWN，不做fling
                        if (!intercept) {//否则由scroller处理fling操作
                            // The bounds are left open because scrollTo clamps each frame.
                            // Computing one step and recording lastScrollY makes the first frame's
                            // delta start from the current scroll.
                            scroller.fling(0, getScrollY(), 0, (int) v, 0, 0,
                                    -Integer.MAX_VALUE, Integer.MAX_VALUE);
                            scroller.computeScrollOffset();
                            lastScrollY = getScrollY();
                            invalidate();
                        }
                    }

                    // When the layout has handled this gesture, the children get CANCEL instead of
                    // UP, so releasing after a drag does not fire a click. The original action is
                    // put back afterwards.
                    if (!intercept && (isHeaderVisible || !isAtMaxY())) {//以ACTION_CANCEL代替ACTION_UP向内层传递
                        int action = ev.getAction();
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        result = super.dispatchTouchEvent(ev);
                        ev.setAction(action);
                        return result;
                    }
                }
                break;

            default:
                break;
        }
        // Every other event reaches the children normally and counts as handled here.
        super.dispatchTouchEvent(ev);
        result = true;
        return result;
    }

    public int getCurY() {
        return curY;
    }

    public ScrollHelper getHelper() {
        return scrollHelper;
    }

    public int getMaxY() {
        return maxY;
    }

    @Override
    protected void onFinishInflate() {
        headerView = getChildAt(0);
        if (headerView != null && !headerView.isClickable()) {
            headerView.setClickable(true);
        }

        int count = getChildCount();
        // Only direct children are checked, and the last ViewPager found is the one kept.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null && child instanceof ViewPager) {
                viewPager = (ViewPager) child;
            }
        }
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Needs at least one child. A height spec of 0 is UNSPECIFIED, so the header is measured
        // at the full height it asks for.
        headerView = getChildAt(0);
        measureChildWithMargins(headerView, widthMeasureSpec, 0, 0, 0);
        maxY = headerView.getMeasuredHeight();
        measuredHeight = headerView.getMeasuredHeight();
        maxY -= offset;
        // For example, a height of 1800, a header of 600 and an offset of 100 give a maxY of 500
        // and a fixed layout height of 2300.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) + maxY,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Clamps the step so the final scroll lies within minY and maxY. For example, a scroll of 450,
     * a maxY of 500 and a step of 80 give an actual step of 50.
     */
    @Override
    public void scrollBy(int x, int y) {

        int scrollY = getScrollY();
        int finalY = getScrollY() + y;
        int childYOffset = 0;
        if (finalY >= maxY) {//如果达到最大的移动点，老老实实的在最大位置
            childYOffset = maxY - scrollY;
        } else if (finalY <= minY) {//如果达到最小的移动点，老老实实的在最小位置
            childYOffset = minY - scrollY;
        } else {//如果再中间的位置
            childYOffset = y;
        }

        super.scrollBy(x, childYOffset);
    }

    /**
     * Every scroll goes through here: it clamps the value, records curY and notifies the listener
     * on every call, even when the position does not change.
     */
    @Override
    public void scrollTo(int x, int y) {

        if (y >= maxY) {
            y = maxY;
        } else if (y <= minY) {
            y = minY;
        }

        curY = y;
        if (scrollListener != null) {
            scrollListener.onScrollChanged(y, maxY);
        }
        super.scrollTo(x, y);
    }

    public void setClickHeadExpand(int clickHeadExpand) {
        this.clickHeadExpand = clickHeadExpand;
    }

    /**
     * Measured in this layout's own coordinates.
     */
    public void setDisableHeight(int disableHeight) {
        this.disableHeight = disableHeight;
    }

    /**
     * Read only in onMeasure, so a new value takes effect at the next measure pass.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public interface OnScrollListener {
        void onScrollChanged(int currentY, int maxY);
    }
}
