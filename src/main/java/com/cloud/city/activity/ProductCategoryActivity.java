/*
 * Shows the mall's products as one swipeable page per product category, opening on the category
 * whose id arrives in the intent. onCreate reads that id and then requests the categories. The
 * callback builds one ProductListFragment per category, puts them in a ViewPager and selects the
 * matching tab. It reuses the nearby-merchant layout, so its views and ids are the same.
 */
package com.cloud.city.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloud.city.R;
import com.cloud.city.adapter.CategoryFragmentAdapter;
import com.cloud.city.api.MerchantCityApi;
import com.cloud.city.base.BaseActivity;
import com.cloud.city.base.BaseFragment;
import com.cloud.city.bean.BaseCategoryResult;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.fragment.ProductListFragment;
import com.cloud.city.statusbar.StatusBarUtils;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.widget.SlideTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 智慧商城商品种类列表
 */
public class ProductCategoryActivity extends BaseActivity {
    @BindView(R.id.web_title_text)
    TextView title;

    @BindView(R.id.indicator)
    SlideTabView tabView;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.divider)
    View divider;

    /**
     * onCreate replaces this with the intent extra, which may be null; showCategories treats null
     * or empty as no preselected category.
     */
    private String categoryId = "-1";

    /**
     * 获取商品种类，获取后填充界面
     */
    private void loadCategories() {
        title.setText("智慧商城");
        MerchantCityApi.getInstance().getProductCategories(new ResultCallback<List<BaseCategoryResult>>() {
            @Override
            public void onResult(List<BaseCategoryResult> result) {
                showCategories(result);
            }
        });
    }

    /**
     * 填充界面
     */
    private void showCategories(List<BaseCategoryResult> result) {
        // A null or empty answer leaves the pager without an adapter and the divider as laid out.
        if (result == null || result.isEmpty()) {
            return;
        }

        divider.setVisibility(View.VISIBLE);

        // 每个分类都有一页商品列表
        List<BaseFragment> list = new ArrayList<>();
        int initialPlace = 0;
        for (BaseCategoryResult category : result) {
            ProductListFragment fragment = new ProductListFragment();
            fragment.setCategory(category);
            list.add(fragment);

            // With no match, initialPlace stays 0 and the first tab opens; if several categories
            // match, the last one wins. For example, an id matching the third category gives 2.
            if (!TextUtils.isEmpty(categoryId) && categoryId.equals(category.getProductCategory_Id())) {
                initialPlace = result.indexOf(category);
            }
        }

        CategoryFragmentAdapter adapter = new CategoryFragmentAdapter(getSupportFragmentManager(), list);
        pager.setAdapter(adapter);
        // The limit equals the number of categories, so every page stays alive once created.
        pager.setOffscreenPageLimit(result.size());
        tabView.setupWithViewPager(pager, initialPlace);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_merchant);
        ButterKnife.bind(this);

        StatusBarUtils.setStatusBarColorCompat(this, DisplayUtil.getColor(R.color.title_bar_color));
        // The id is read before loadCategories, whose callback compares categories against it.
        categoryId = getIntent().getStringExtra("url");
        loadCategories();
    }

    @OnClick(value = {R.id.back, R.id.search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                // Unlike the merchant screen, search opens here without the extra last argument.
                IntentNavigator.openSearch(this, 0, "0");
                break;
        }
    }
}
