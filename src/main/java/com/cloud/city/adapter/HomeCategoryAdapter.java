/*
 * Adapts HomePageResult items to a RecyclerView through HeaderFooterAdapter. It creates one
 * HPProductCategoryItemView per holder and binds each item by passing its data to that view's
 * setData.
 */
package com.cloud.city.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.city.bean.HomePageResult;
import com.cloud.city.widget.HPProductCategoryItemView;
import com.cloud.city.widget.recyclerview.HeaderFooterAdapter;

public class HomeCategoryAdapter extends HeaderFooterAdapter<HomePageResult> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(new HPProductCategoryItemView(parent.getContext()));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left untouched. The position is used directly as the index
        // into items.
        if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).categoryItemView.setData(items.get(position));
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        HPProductCategoryItemView categoryItemView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryItemView = (HPProductCategoryItemView) itemView;
        }
    }
}
