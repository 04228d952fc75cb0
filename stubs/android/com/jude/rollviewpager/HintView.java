/*
 * Stand-in for the RollViewPager carousel library's hint view interface (not served by any
 * registry): the page indicator a RollPagerView keeps current.
 */
package com.jude.rollviewpager;

public interface HintView {

    /** Sets the number of pages and where the hint sits: 0 left, 1 centre, 2 right. */
    void initView(int length, int gravity);

    void setCurrent(int current);
}
