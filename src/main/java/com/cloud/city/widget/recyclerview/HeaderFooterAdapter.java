/*
 * Adapter positions below headers.size() are headers, and the rest map to items shifted back by
 * the header count. Header view types count up from Integer.MIN_VALUE, so they stay apart from the
 * type 0 that every item gets. onCreateViewHolder recognises them by that range and wraps the
 * stored view in a plain ViewHolder. Adding a header or setting data refreshes the whole list.
 */
package com.cloud.city.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the added header views above the items. Each header has its own view type, and the
 * positions handed to onBindItemViewHolder count items only.
 */
public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    protected List<T> items = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    /**
     * A null list shows no items.
     */
    public void setData(List<T> data) {
        items = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With two headers, position 1 yields MIN_VALUE + 1 and position 2 yields 0.
        return position < headers.size() ? TYPE_HEADER + position : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            // Subtracting MIN_VALUE recovers the header's index, and the stored header view
            // becomes the holder's root view.
            return new RecyclerView.ViewHolder(headers.get(viewType - TYPE_HEADER)) {
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers have nothing to bind; with two headers, position 5 binds item 3.
        if (position >= headers.size()) {
            onBindItemViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size();
    }
}
