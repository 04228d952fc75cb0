/*
 * Connects NearByMerchantActivity's annotated fields and its click handler to the views of its
 * layout, and undoes that link. The constructor finds each view by id in the given root, stores it
 * on the target and routes clicks on back and search to target.onClick. unbind clears those fields
 * and listeners and can run only once.
 */
package com.cloud.city.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloud.city.R;
import com.cloud.city.widget.SlideTabView;

public class NearByMerchantActivity_ViewBinding<T extends NearByMerchantActivity> implements Unbinder {
    protected T target;

    private View backView;

    private View searchView;

    @UiThread
    public NearByMerchantActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is not in the layout or the view has another
        // class; the quoted text names the field in that error.
        target.title = Utils.findRequiredViewAsType(source, R.id.web_title_text, "field 'title'", TextView.class);
        target.tabView = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'tabView'", SlideTabView.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        backView = view;
        // DebouncingOnClickListener ignores further clicks until a reset it posts to the main
        // thread has run, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The click views are kept in fields so that unbind can remove their listeners.
        view = Utils.findRequiredView(source, R.id.search, "method 'onClick'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.tabView = null;
        target.pager = null;
        target.divider = null;

        // Removing the listeners stops the views from holding a reference to the activity.
        backView.setOnClickListener(null);
        backView = null;
        searchView.setOnClickListener(null);
        searchView = null;

        this.target = null;
    }
}
