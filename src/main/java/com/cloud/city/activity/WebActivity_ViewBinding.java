/*
 * Binds WebActivity's progress web view, title bar, title text and edit view to its fields. Clicks
 * on the back, close and refresh views all go to the activity's single OnClick method, which
 * receives the clicked view. unbind() reverses this by nulling the fields and removing all three
 * listeners, and a second call throws.
 */
package com.cloud.city.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloud.city.R;
import com.tamic.jswebview.view.ProgressBarWebView;

public class WebActivity_ViewBinding<T extends WebActivity> implements Unbinder {
  protected T target;

  private View webBackView;

  private View closeView;

  private View refreshView;

  @UiThread
  public WebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The title bar is bound as a plain View; the other three lookups are checked against the type
    // given.
    target.mProgressBarWebView = Utils.findRequiredViewAsType(source, R.id.progress_webview, "field 'mProgressBarWebView'", ProgressBarWebView.class);
    target.mTitleBar = Utils.findRequiredView(source, R.id.web_titlebar, "field 'mTitleBar'");
    target.mTitleBarText = Utils.findRequiredViewAsType(source, R.id.web_title_text, "field 'mTitleBarText'", TextView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", TextView.class);
    // The local view is reused for each of the three clickable views, and each is kept in its own
    // field so that unbind can detach it.
    view = Utils.findRequiredView(source, R.id.web_back, "method 'OnClick'");
    webBackView = view;
    // Debounced, so a quick double tap reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'OnClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh, "method 'OnClick'");
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressBarWebView = null;
    target.mTitleBar = null;
    target.mTitleBarText = null;
    target.edit = null;

    // Each stored view has its listener removed, so none of them keeps a reference to the
    // activity.
    webBackView.setOnClickListener(null);
    webBackView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;

    this.target = null;
  }
}
