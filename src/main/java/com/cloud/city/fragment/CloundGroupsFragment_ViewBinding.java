/*
 * Wires CloundGroupsFragment's three views and its two click targets from the inflated layout, and
 * undoes all of it in unbind.
 */
package com.cloud.city.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloud.city.R;
import com.cloud.city.widget.SlideTabView;
import com.jude.rollviewpager.RollPagerView;

public class CloundGroupsFragment_ViewBinding<T extends CloundGroupsFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View searchBarView;

  private View scanView;

  @UiThread
  public CloundGroupsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mAdvPagerView = Utils.findRequiredViewAsType(source, R.id.roll_view_pager, "field 'mAdvPagerView'", RollPagerView.class);
    target.tabView = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'tabView'", SlideTabView.class);
    target.mGroupsViewPager = Utils.findRequiredViewAsType(source, R.id.groups_pager, "field 'mGroupsViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.search_bar, "method 'onClick'");
    searchBarView = view;
    // Both listeners forward to the same target.onClick, which tells the buttons apart by view id.
    // DebouncingOnClickListener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan, "method 'onClick'");
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAdvPagerView = null;
    target.tabView = null;
    target.mGroupsViewPager = null;

    // Once the listeners are removed, a later click can no longer reach the fragment through this
    // binding.
    searchBarView.setOnClickListener(null);
    searchBarView = null;
    scanView.setOnClickListener(null);
    scanView = null;

    this.target = null;
  }
}
