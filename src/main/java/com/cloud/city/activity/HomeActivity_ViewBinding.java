/*
 * Connects HomeActivity's layout views to its fields and forwards clicks on the four icon tabs and
 * the radar container to its onClick through ButterKnife's debouncing listeners. The radar image
 * and text are bound only as fields, while the radar container only gets a click listener. unbind
 * nulls the fields and removes the listeners. A second unbind call throws IllegalStateException
 * because target is already null.
 */
package com.cloud.city.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloud.city.R;
import com.cloud.city.widget.IconButton;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's listener.
   */
  private View homeTabView;

  private View yunTabView;

  private View transTabView;

  private View profileTabView;

  private View radarView;

  @UiThread
  public HomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tab_ic_home, "field 'mButtonHome' and method 'onClick'");
    target.mButtonHome = Utils.castView(view, R.id.tab_ic_home, "field 'mButtonHome'", IconButton.class);
    homeTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_ic_yunquanhui, "field 'mButtonYun' and method 'onClick'");
    target.mButtonYun = Utils.castView(view, R.id.tab_ic_yunquanhui, "field 'mButtonYun'", IconButton.class);
    yunTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_ic_transaction, "field 'mButtonTrans' and method 'onClick'");
    target.mButtonTrans = Utils.castView(view, R.id.tab_ic_transaction, "field 'mButtonTrans'", IconButton.class);
    transTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_ic_profile, "field 'mButtonProfile' and method 'onClick'");
    target.mButtonProfile = Utils.castView(view, R.id.tab_ic_profile, "field 'mButtonProfile'", IconButton.class);
    profileTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two views take no clicks themselves; taps on the radar area are caught by the
    // container bound below.
    target.mButtonRadar = Utils.findRequiredViewAsType(source, R.id.tab_ic_radar_iv, "field 'mButtonRadar'", ImageView.class);
    target.mTextRadar = Utils.findRequiredViewAsType(source, R.id.tab_ic_radar_tv, "field 'mTextRadar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tab_ic_radar, "method 'onClick'");
    radarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mButtonHome = null;
    target.mButtonYun = null;
    target.mButtonTrans = null;
    target.mButtonProfile = null;
    target.mButtonRadar = null;
    target.mTextRadar = null;

    homeTabView.setOnClickListener(null);
    homeTabView = null;

    yunTabView.setOnClickListener(null);
    yunTabView = null;

    transTabView.setOnClickListener(null);
    transTabView = null;

    profileTabView.setOnClickListener(null);
    profileTabView = null;

    radarView.setOnClickListener(null);
    radarView = null;

    this.target = null;
  }
}
