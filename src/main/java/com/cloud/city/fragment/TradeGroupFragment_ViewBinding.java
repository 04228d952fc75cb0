/*
 * Binds TradeGroupFragment's pager, tab indicator and record view from source, and routes clicks
 * on the record view to the fragment's onClick through a debouncing listener. unbind clears all
 * three fields and the listener, and a repeated call throws because target is already null.
 */
package com.cloud.city.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloud.city.R;
import com.cloud.city.widget.SlideTabView;

public class TradeGroupFragment_ViewBinding<T extends TradeGroupFragment> implements Unbinder {
  protected T target;

  private View recordView;

  @UiThread
  public TradeGroupFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.tabView = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'tabView'", SlideTabView.class);
    view = Utils.findRequiredView(source, R.id.record, "field 'record' and method 'onClick'");
    target.record = view;
    // recordView keeps its own reference so unbind can detach the listener after the fragment's
    // record field has been cleared.
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.pager = null;
    target.tabView = null;
    target.record = null;

    recordView.setOnClickListener(null);
    recordView = null;

    this.target = null;
  }
}
