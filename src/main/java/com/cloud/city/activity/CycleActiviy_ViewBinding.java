/*
 * Connects CycleActiviy's thirteen view fields and its click handler to an inflated layout, and
 * undoes that in unbind. The constructor finds every required id in source and gives six views
 * (back, follow, following, share, search and scan) debouncing listeners that forward the tapped
 * view to target.onClick. Four of those six are also activity fields and are assigned to both
 * places in one statement. The search and scan views are kept only here. unbind clears every field
 * and listener and drops target, so calling it again throws.
 */
package com.cloud.city.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.cloud.city.R;
import com.cloud.city.widget.SlideTabView;
import com.cloud.city.widget.scrollable.ScrollableLayout;

public class CycleActiviy_ViewBinding<T extends CycleActiviy> implements Unbinder {

    protected T target;
    /**
     * These references exist so that unbind can remove each click listener, including the two
     * views the activity holds no field for.
     */
    private View backView;
    private View followView;
    private View followingView;
    private View shareView;
    private View quanSearchView;
    private View quanScanView;

    @UiThread
    public CycleActiviy_ViewBinding(T target, View source) {
        this.target = target;

        // The chained assignment stores the same view both in the activity field and here, so it
        // can be shown or hidden and also have its listener removed later.
        backView = target.back = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The tapped view is forwarded as it is, so onClick chooses the action by
                // switching on its id.
                target.onClick(view);
            }
        });
        followView = target.follow = Utils.findRequiredView(source, R.id.follow, "field 'follow' and method 'onClick'");
        followView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        followingView = target.following = Utils.findRequiredView(source, R.id.following, "field 'following' and method 'onClick'");
        followingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        shareView = target.share = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onClick'");
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // These lookups also check the view's class. A view of another type with this id makes the
        // lookup fail.
        target.header = Utils.findRequiredViewAsType(source, R.id.header_bg, "field 'header'", ImageView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.cycle_icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.cycle_name, "field 'name'", TextView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.cycle_desc, "field 'desc'", TextView.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.tabView = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabView'", SlideTabView.class);
        target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
        target.scrollableLayout = Utils.findRequiredViewAsType(source, R.id.sl_container, "field 'scrollableLayout'", ScrollableLayout.class);
        // The title bar is bound as a plain View because the activity only sets its background
        // color.
        target.mTitleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        // The search and scan buttons take only the click handler. The activity reaches them only
        // through onClick.
        quanSearchView = Utils.findRequiredView(source, R.id.quan_search, "method 'onClick'");
        quanSearchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        quanScanView = Utils.findRequiredView(source, R.id.quan_scan, "method 'onClick'");
        quanScanView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Stops a second unbind from running on cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.back = null;
        target.follow = null;
        target.following = null;
        target.share = null;
        target.header = null;
        target.icon = null;
        target.name = null;
        target.desc = null;
        target.pager = null;
        target.tabView = null;
        target.map = null;
        target.scrollableLayout = null;
        target.mTitleBar = null;

        // Removing the listeners breaks the link from the views back to the activity through the
        // forwarding listeners.
        backView.setOnClickListener(null);
        backView = null;
        followView.setOnClickListener(null);
        followView = null;
        followingView.setOnClickListener(null);
        followingView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        quanSearchView.setOnClickListener(null);
        quanSearchView = null;
        quanScanView.setOnClickListener(null);
        quanScanView = null;

        // Clearing target marks the binding as released for the check at the top of unbind.
        this.target = null;
    }
}
