/*
 * Shows nearby merchants as one swipeable page per merchant category. onCreate lays out the
 * screen, binds the views and then asks the API for the categories. The callback hands the list to
 * showCategories, which builds one MerchantListFragment per category, puts them in a ViewPager and
 * links the tab strip to it. The back button closes the screen and the search button opens search.
 */
package com.cloud.city.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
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
import com.cloud.city.bean.MerchantCategoryResult;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.fragment.MerchantListFragment;
import com.cloud.city.statusbar.StatusBarUtils;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.widget.SlideTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近商家界面
 */
public class NearByMerchantActivity extends BaseActivity {
    @BindView(R.id.web_title_text)
    TextView title;

    @BindView(R.id.indicator)
    SlideTabView tabView;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.divider)
    View divider;

    /**
     * 获取商家种类，获取后填充界面
     */
    private void loadCategories() {
        // The title is set before the request goes out, so it shows while the categories are still
        // loading.
        title.setText("附近商家");
        MerchantCityApi.getInstance().getMerchantCategories(new ResultCallback<List<MerchantCategoryResult>>() {
            @Override
            public void onResult(List<MerchantCategoryResult> result) {
                showCategories(result);
            }
        });
    }

    /**
     * 填充界面
     */
    private void showCategories(List<MerchantCategoryResult> result) {
        // A null or empty answer leaves the screen as laid out: no pages, and the divider keeps
        // its layout visibility.
        if (result == null || result.isEmpty()) {
            return;
        }

        divider.setVisibility(View.VISIBLE);

        // 每个分类都有一页商家列表
        List<BaseFragment> list = new ArrayList<>();
        for (MerchantCategoryResult category : result) {
            MerchantListFragment fragment = new MerchantListFragment();
            fragment.setCategory(category);
            list.add(fragment);
        }

        CategoryFragmentAdapter adapter = new CategoryFragmentAdapter(getSupportFragmentManager(), list);
        pager.setAdapter(adapter);
        // The off-screen limit equals the page count, so every page stays alive once created; with
        // 5 categories, swiping between tabs never rebuilds a list fragment.
        pager.setOffscreenPageLimit(result.size());
        // Index 0 makes the first category the selected tab.
        tabView.setupWithViewPager(pager, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_merchant);

        StatusBarUtils.setStatusBarColorCompat(this, DisplayUtil.getColor(R.color.title_bar_color));

        // Binding must come before loadCategories, which writes to title straight away.
        ButterKnife.bind(this);
        loadCategories();
    }


    @OnClick(value = {R.id.back, R.id.search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                IntentNavigator.openSearchWithTarget(this, 0, "0", 2);
                break;
        }
    }
}
