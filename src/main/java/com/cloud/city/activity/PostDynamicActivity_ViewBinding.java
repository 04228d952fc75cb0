/*
 * Wires PostDynamicActivity's eight annotated view fields and its three click targets to the
 * inflated layout, and tears that wiring down. The constructor looks up each view by id in the
 * source root, assigns it to the target, and then sends clicks on back, post and select to
 * target.onClick through debouncing listeners. unbind nulls the fields, removes the listeners and
 * marks the binding as cleared.
 */
package com.cloud.city.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloud.city.R;

public class PostDynamicActivity_ViewBinding<T extends PostDynamicActivity> implements Unbinder {
    protected T target;

    private View backView;

    private View postView;

    private View selectView;

    @UiThread
    public PostDynamicActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is not in the layout or, for the typed ones, if the view
        // has another class; the quoted text names the field in that error.
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
        target.countView = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'countView'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.add_images, "field 'recyclerView'", RecyclerView.class);
        target.cycleName = Utils.findRequiredViewAsType(source, R.id.cycle_name, "field 'cycleName'", TextView.class);
        target.productIcon = Utils.findRequiredViewAsType(source, R.id.produce_icon, "field 'productIcon'", ImageView.class);
        target.productName = Utils.findRequiredViewAsType(source, R.id.produce_name, "field 'productName'", TextView.class);
        target.productPrice = Utils.findRequiredViewAsType(source, R.id.produce_price, "field 'productPrice'", TextView.class);
        // product is looked up without a type check, since the field is a plain View.
        target.product = Utils.findRequiredView(source, R.id.product, "field 'product'");
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.post, "method 'onClick'");
        postView = view;
        // A double tap on post reaches onClick once, so submitPost runs once for it; the debouncer
        // ignores clicks until a reset it posts to the main thread has run.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.select, "method 'onClick'");
        selectView = view;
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
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.content = null;
        target.countView = null;
        target.recyclerView = null;
        target.cycleName = null;
        target.productIcon = null;
        target.productName = null;
        target.productPrice = null;
        target.product = null;

        // Removing the listeners stops the views from holding a reference to the activity.
        backView.setOnClickListener(null);
        backView = null;
        postView.setOnClickListener(null);
        postView = null;
        selectView.setOnClickListener(null);
        selectView = null;

        this.target = null;
    }
}
