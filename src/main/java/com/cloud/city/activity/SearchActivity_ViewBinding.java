/*
 * Wires SearchActivity's views and cancel button. The constructor looks up each required view by
 * id and stores it in the activity's field; unbind() clears those fields and the click listener.
 * ButterKnife.bind in SearchActivity.onCreate constructs it, so the fields are set before the rest
 * of onCreate uses them.
 */
package com.cloud.city.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloud.city.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  private View cancelActionView;

  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent from the layout, and the quoted
    // description names the field in the message.
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.search_keyword, "field 'mSearchEditText'", EditText.class);
    target.mSearchResultListView = Utils.findRequiredViewAsType(source, R.id.search_results, "field 'mSearchResultListView'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.noResultView = Utils.findRequiredView(source, R.id.no_result, "field 'noResultView'");
    view = Utils.findRequiredView(source, R.id.cancel_action, "method 'onClick'");
    cancelActionView = view;
    // The debouncing listener ignores a quick second tap, so a double tap calls onClick once.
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

    target.mSearchEditText = null;
    target.mSearchResultListView = null;
    target.refreshLayout = null;
    target.noResultView = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    cancelActionView.setOnClickListener(null);
    cancelActionView = null;

    this.target = null;
  }
}
