/*
 * Connects AgentActivity's annotated view fields and its click handler to the views of an inflated
 * layout, and undoes that in unbind. The constructor finds each required id in source, fills the
 * four fields, and gives back and search debouncing listeners that forward the tapped view to
 * target.onClick. unbind clears the fields, detaches both listeners and drops target, so calling
 * it a second time throws.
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

public class AgentActivity_ViewBinding<T extends AgentActivity> implements Unbinder {

    protected T target;
    /**
     * The clickable views are kept here only so that unbind can remove their listeners. The
     * activity has no fields for them.
     */
    private View backView;
    private View searchView;

    @UiThread
    public AgentActivity_ViewBinding(T target, View source) {
        this.target = target;

        // If the id is missing or the view has the wrong class, the lookup fails, and the quoted
        // text names the member in the error.
        target.title = Utils.findRequiredViewAsType(source, R.id.web_title_text, "field 'title'", TextView.class);
        target.tabView = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'tabView'", SlideTabView.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        backView = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        // The debouncing listener drops rapid repeat taps, so one burst of clicks triggers one
        // action.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        searchView = Utils.findRequiredView(source, R.id.search, "method 'onClick'");
        searchView.setOnClickListener(new DebouncingOnClickListener() {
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
        // A null target means unbind has already run. A second call fails here instead of
        // dereferencing the cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.tabView = null;
        target.pager = null;
        target.divider = null;

        backView.setOnClickListener(null);
        backView = null;
        searchView.setOnClickListener(null);
        searchView = null;

        this.target = null;
    }
}
