/*
 * Stand-in for the RollViewPager carousel library's hint view interface (not served by any
 * registry): the page indicator a RollPagerView keeps current.
 */
package com.jude.rollviewpager;

public interface a_2 {

    /** Sets the number of pages and where the hint sits: 0 left, 1 centre, 2 right. */
    void a(int length, int gravity);

    void setCurrent(int current);
}
