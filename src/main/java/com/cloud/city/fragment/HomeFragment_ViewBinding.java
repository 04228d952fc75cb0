/*
 * Connects HomeFragment to its inflated views: the constructor finds the search bar and scan
 * button in source, stores them in the fragment's fields and wires their clicks to onClick, and
 * unbind reverses each step so the views stop referring to the fragment.
 */
package com.cloud.city.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloud.city.R;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  private View searchBarView;

  private View scanView;

  @UiThread
  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.search_bar, "field 'mSearchBar' and method 'onClick'");
    target.mSearchBar = view;
    searchBarView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before forwarding to the
    // fragment's onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan, "field 'mScanButton' and method 'onClick'");
    // castView checks that the scan view is an ImageView, failing with the given description if it
    // is not.
    target.mScanButton = Utils.castView(view, R.id.scan, "field 'mScanButton'", ImageView.class);
    scanView = view;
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
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mSearchBar = null;
    target.mScanButton = null;

    searchBarView.setOnClickListener(null);
    searchBarView = null;
    scanView.setOnClickListener(null);
    scanView = null;

    this.target = null;
  }
}
