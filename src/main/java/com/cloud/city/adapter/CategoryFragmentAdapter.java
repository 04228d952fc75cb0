/*
 * Serves a caller-owned list of BaseFragment pages to a ViewPager and takes each tab title from
 * the fragment at that position.
 */
package com.cloud.city.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cloud.city.base.BaseFragment;

import java.util.List;

public class CategoryFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public CategoryFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);

        this.fragments = fragments;
    }

    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields a count of zero, so no page or title is requested.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getFragment(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

}
