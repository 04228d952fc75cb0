/*
 * Looks up CycleListFragment's list and refresh layout by id when bound, and nulls both fields
 * when unbound.
 */
package com.cloud.city.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cloud.city.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CycleListFragment_ViewBinding<T extends CycleListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CycleListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups are required, so a missing id or a wrong view type throws here.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
