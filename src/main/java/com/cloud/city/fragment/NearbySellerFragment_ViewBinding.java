/*
 * Binds NearbySellerFragment to its views: the constructor stores the map view in mMapView, finds
 * the search keyword, search icon and scan views, and wires each to the fragment's onClick; unbind
 * clears the map field and all three listeners.
 */
package com.cloud.city.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloud.city.R;
import com.cloud.city.widget.NearbyMap;

public class NearbySellerFragment_ViewBinding<T extends NearbySellerFragment> implements Unbinder {
  protected T target;

  private View searchKeywordView;

  private View searchIconView;

  private View scanView;

  @UiThread
  public NearbySellerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", NearbyMap.class);
    // These three views are kept only in this binding, not in fragment fields, so unbind can
    // remove their listeners later.
    view = Utils.findRequiredView(source, R.id.search_keyword, "method 'onClick'");
    searchKeywordView = view;
    // DebouncingOnClickListener drops quick repeated clicks; the search keyword and search icon
    // both reach the same onClick case.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_icon, "method 'onClick'");
    searchIconView = view;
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
  public void unbind() {
    T target = this.target;
    // Throws on a second call because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mMapView = null;

    searchKeywordView.setOnClickListener(null);
    searchKeywordView = null;
    searchIconView.setOnClickListener(null);
    searchIconView = null;
    scanView.setOnClickListener(null);
    scanView = null;

    this.target = null;
  }
}
