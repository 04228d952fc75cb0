/*
 * Pages a fixed list of views with matching titles. instantiateItem adds the view at a position to
 * the container and returns the view itself as the page key. isViewFromObject matches that key by
 * identity, and destroyItem removes the view again.
 */
package com.cloud.city.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpager适配器
 */
public class ViewListPagerAdapter extends PagerAdapter {

    private List<String> titles;
    private List<View> views;

    public ViewListPagerAdapter() {
        titles = new ArrayList<>();
        views = new ArrayList<>();
    }

    public ViewListPagerAdapter(List<String> titles, List<View> views) {
        this.titles = titles;
        this.views = views;

        // The fields are set before this check. titles and views must both be non-null and the
        // same size, because getPageTitle reads titles at the same index used for views.
        if (titles == null || views == null || titles.size() != views.size()) {
            throw new RuntimeException("数据配置有误。");
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
