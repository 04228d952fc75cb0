/*
 * Connects MerchantActivity's fields to the views under a given root and sends clicks on six views
 * to the activity's onClick. The constructor looks up each view by id, fails if a required one is
 * absent, and keeps its own references to the clickable views. unbind later nulls the activity's
 * fields, removes those listeners and clears the target. It works once per binding, and a second
 * call throws.
 */
package com.cloud.city.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloud.city.R;
import com.cloud.city.widget.ScoreView;
import com.cloud.city.widget.SlideTabView;
import com.cloud.city.widget.scrollable.ScrollableLayout;

public class MerchantActivity_ViewBinding<T extends MerchantActivity> implements Unbinder {
    /**
     * Activity that receives the views; set to null by unbind, which marks the binding as cleared.
     */
    protected T target;
    /**
     * The binding's own references to each clickable view, kept so unbind can remove their
     * listeners after the target's fields are nulled; orderView has no matching field in the
     * activity.
     */
    private View backView;
    private View moreView;
    private View shareView;
    private View followView;
    private View redBagView;
    private View orderView;

    /**
     * Must run on the UI thread. Each findRequired call throws when the id is missing under source
     * and puts the given description in its message; the typed variant also fails when the view is
     * not of the expected class.
     */
    @UiThread
    public MerchantActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.header = Utils.findRequiredViewAsType(source, R.id.header_bg, "field 'header'", ImageView.class);
        target.img_count = Utils.findRequiredViewAsType(source, R.id.img_count, "field 'img_count'", TextView.class);
        target.tel = Utils.findRequiredView(source, R.id.tel, "field 'tel'");
        target.shop_name = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'shop_name'", TextView.class);
        target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", ScoreView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
        target.back = view;
        backView = view;
        // The debouncing listener filters rapid repeated clicks before calling the activity's
        // onClick; the same wrapper serves all six clickable views.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.more, "field 'more' and method 'onClick'");
        target.more = view;
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onClick'");
        target.share = view;
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.follow, "field 'follow' and method 'onClick'");
        target.follow = view;
        followView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.tabView = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabView'", SlideTabView.class);
        target.zhekou = Utils.findRequiredViewAsType(source, R.id.zhekou, "field 'zhekou'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.sale_count, "field 'count'", TextView.class);
        view = Utils.findRequiredView(source, R.id.red_bag, "field 'redBag' and method 'onClick'");
        target.redBag = view;
        redBagView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.slContainer = Utils.findRequiredViewAsType(source, R.id.sl_container, "field 'slContainer'", ScrollableLayout.class);
        target.mTitleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        // The order view only feeds onClick; no activity field receives it.
        view = Utils.findRequiredView(source, R.id.order, "method 'onClick'");
        orderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second call throws, because the first one sets target to null at its end.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.header = null;
            target.img_count = null;
            target.tel = null;
            target.shop_name = null;
            target.score = null;
            target.price = null;
            target.address = null;
            target.back = null;
            target.more = null;
            target.share = null;
            target.follow = null;
            target.pager = null;
            target.tabView = null;
            target.zhekou = null;
            target.count = null;
            target.redBag = null;
            target.slContainer = null;
            target.mTitleBar = null;
            // Listeners are removed through the binding's own references, since the target's
            // fields are already null by this point.
            backView.setOnClickListener(null);
            backView = null;
            moreView.setOnClickListener(null);
            moreView = null;
            shareView.setOnClickListener(null);
            shareView = null;
            followView.setOnClickListener(null);
            followView = null;
            redBagView.setOnClickListener(null);
            redBagView = null;
            orderView.setOnClickListener(null);
            orderView = null;
            this.target = null;
        }
    }
}
