/*
 * Adds nothing to RecyclerView except a one-argument constructor that passes the context on.
 */
package com.cloud.city.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * The RecyclerView that hosts a HeaderFooterAdapter.
 */
public class RecyclerViewWithHeaderAndFooter extends RecyclerView {

    public RecyclerViewWithHeaderAndFooter(Context context) {
        super(context);
    }
}
