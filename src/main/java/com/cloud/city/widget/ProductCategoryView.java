/*
 * Adds one HPProductCategoryItemView per HomePageResult, in list order, each followed by a 12dp
 * divider in color G5. setData stores the list and rebuilds the children at once.
 */
package com.cloud.city.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cloud.city.R;
import com.cloud.city.bean.HomePageResult;
import com.cloud.city.util.DisplayUtil;

import java.util.List;

public class ProductCategoryView extends LinearLayout {
    private List<HomePageResult> categories;

    public ProductCategoryView(Context context) {
        super(context);
    }

    public ProductCategoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductCategoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void populateCategories() {
        // A null or empty list returns early and leaves the current children in place; otherwise
        // every child is removed and rebuilt, so repeated calls don't duplicate items.
        if (categories != null && !categories.isEmpty()) {
            removeAllViews();

            for (HomePageResult category : categories) {
                HPProductCategoryItemView categoryItemView = new HPProductCategoryItemView(getContext());
                addView(categoryItemView);
                categoryItemView.setData(category);

                View divider = new View(getContext());
                divider.setBackgroundColor(DisplayUtil.getColor(R.color.G5));
                // A divider follows every item, including the last one.
                addView(divider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(12)));
            }
        }
    }

    public void setData(List<HomePageResult> categories) {
        this.categories = categories;
        populateCategories();
    }
}
