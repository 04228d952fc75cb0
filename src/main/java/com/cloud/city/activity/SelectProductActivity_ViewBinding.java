/*
 * Connects SelectProductActivity's list, refresh layout and back button to its fields and click
 * handler, and detaches them again in unbind(). Each required lookup throws when its id is missing
 * from the source view.
 */
package com.cloud.city.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloud.city.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SelectProductActivity_ViewBinding<T extends SelectProductActivity> implements Unbinder {
  protected T target;

  private View backView;

  @UiThread
  public SelectProductActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.products_list, "field 'listView'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    // Debounced, so a quick double tap on back calls onClick once.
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
    // A second unbind throws. After the check, the fields are nulled and the listener removed, so
    // the back view no longer refers to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.refreshLayout = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
