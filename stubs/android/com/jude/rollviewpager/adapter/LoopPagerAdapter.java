/*
 * Stand-in for the RollViewPager carousel library's looping adapter (not served by any registry):
 * with two or more real pages it offers LOOP rounds of them, so paging on past the last page
 * comes back to the first; RollPagerView starts it in the middle.
 */
package com.jude.rollviewpager.adapter;

import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

public abstract class LoopPagerAdapter extends StaticPagerAdapter {

    /** Rounds of the real pages offered to the ViewPager. */
    public static final int LOOP = 1000;

    public LoopPagerAdapter(RollPagerView rollPagerView) {
    }

    /** The real page count. */
    public abstract int getRealCount();

    @Override
    public int getCount() {
        int count = getRealCount();
        return count > 1 ? count * LOOP : count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position % getRealCount());
    }
}
