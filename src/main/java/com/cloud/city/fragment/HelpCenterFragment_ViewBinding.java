/*
 * Assigns the views of an inflated layout to each @BindView field of HelpCenterFragment and clears
 * them again on unbind. Binding happens in the constructor, which runs when ButterKnife.bind is
 * called from the fragment's createView.
 */
package com.cloud.city.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cloud.city.R;
import com.cloud.city.widget.CircleImageView;

/**
 * The type bound also allows any subclass of the fragment to be bound through this class.
 */
public class HelpCenterFragment_ViewBinding<T extends HelpCenterFragment> implements Unbinder {
  /**
   * The bound fragment. It becomes null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  @UiThread
  public HelpCenterFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from source; the AsType variant also throws when
    // the view has another type. The quoted text names the field in that error.
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.avator = Utils.findRequiredViewAsType(source, R.id.avator, "field 'avator'", CircleImageView.class);
    target.guanzhu = Utils.findRequiredView(source, R.id.guanzhu, "field 'guanzhu'");
    target.huiyuan = Utils.findRequiredView(source, R.id.huiyuan, "field 'huiyuan'");
    target.dongtai = Utils.findRequiredView(source, R.id.dongtai, "field 'dongtai'");
    target.dingdanSy = Utils.findRequiredView(source, R.id.dingdan_sy, "field 'dingdanSy'");
    target.kuajieYb = Utils.findRequiredView(source, R.id.kuajie_yb, "field 'kuajieYb'");
    target.jiesuanCenter = Utils.findRequiredView(source, R.id.jiesuan_center, "field 'jiesuanCenter'");
    target.guanzhuCount = Utils.findRequiredViewAsType(source, R.id.guanzhu_count, "field 'guanzhuCount'", TextView.class);
    target.huiyuanCount = Utils.findRequiredViewAsType(source, R.id.huiyuan_count, "field 'huiyuanCount'", TextView.class);
    target.dongtaiCount = Utils.findRequiredViewAsType(source, R.id.dongtai_count, "field 'dongtaiCount'", TextView.class);
    target.dingdanSyCount = Utils.findRequiredViewAsType(source, R.id.dingdan_sy_count, "field 'dingdanSyCount'", TextView.class);
    target.kuajieYbCount = Utils.findRequiredViewAsType(source, R.id.kuajie_yb_count, "field 'kuajieYbCount'", TextView.class);
    target.jiesuanCenterCount = Utils.findRequiredViewAsType(source, R.id.jiesuan_center_count, "field 'jiesuanCenterCount'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.detail_container, "field 'container'", LinearLayout.class);
    target.payView = Utils.findRequiredView(source, R.id.pay, "field 'payView'");
    target.aLipay = Utils.findRequiredView(source, R.id.js_alipay, "field 'aLipay'");
    target.weChat = Utils.findRequiredView(source, R.id.js_wechat, "field 'weChat'");
    target.bankCard = Utils.findRequiredView(source, R.id.js_bankcard, "field 'bankCard'");
    target.bizView = Utils.findRequiredView(source, R.id.biz, "field 'bizView'");
    target.settings = Utils.findRequiredView(source, R.id.settings, "field 'settings'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws IllegalStateException, because target is cleared at the end of the
    // first.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every bound field, so the fragment no longer holds the old view tree after unbinding.
    target.nameView = null;
    target.avator = null;
    target.guanzhu = null;
    target.huiyuan = null;
    target.dongtai = null;
    target.dingdanSy = null;
    target.kuajieYb = null;
    target.jiesuanCenter = null;
    target.guanzhuCount = null;
    target.huiyuanCount = null;
    target.dongtaiCount = null;
    target.dingdanSyCount = null;
    target.kuajieYbCount = null;
    target.jiesuanCenterCount = null;
    target.container = null;
    target.payView = null;
    target.aLipay = null;
    target.weChat = null;
    target.bankCard = null;
    target.bizView = null;
    target.settings = null;

    this.target = null;
  }
}
