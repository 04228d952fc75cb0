/*
 * Shows a product screen with one tab per product category loaded from the server. onCreate
 * inflates the layout, binds the annotated views, tints the status bar and then calls
 * loadCategories, which sets the title and requests the category list asynchronously. The callback
 * hands the list to showCategories, which builds one AgentListFragment per category and attaches
 * them to the pager and the tab strip. Back and search taps arrive in onClick.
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
import com.cloud.city.bean.BaseCategoryResult;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.fragment.AgentListFragment;
import com.cloud.city.statusbar.StatusBarUtils;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.widget.SlideTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理商品
 */
public class AgentActivity extends BaseActivity {

    @BindView(R.id.web_title_text)
    TextView title;
    @BindView(R.id.indicator)
    SlideTabView tabView;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.divider)
    View divider;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_merchant);
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarColorCompat(this, DisplayUtil.getColor(R.color.title_bar_color));
        // Must run after ButterKnife.bind, because loadCategories writes to the bound title view
        // at once and the callback later uses pager, tabView and divider.
        loadCategories();
    }

    private void loadCategories() {
        title.setText("代理商城");
        MerchantCityApi.getInstance().getProductCategories(new ResultCallback<List<BaseCategoryResult>>() {
            @Override
            public void onResult(List<BaseCategoryResult> baseProductCategoryResults) {
                showCategories(baseProductCategoryResults);
            }
        });
    }

    private void showCategories(List<BaseCategoryResult> categoryResults) {
        // A null or empty result does nothing. The pager gets no adapter and the divider keeps
        // whatever visibility the layout gives it.
        if (categoryResults != null && !categoryResults.isEmpty()) {
            divider.setVisibility(View.VISIBLE);
            List<BaseFragment> fragmentList = new ArrayList<>();
            // The fragments follow the order of the server list, so tab positions match the
            // category order of the response.
            for (BaseCategoryResult category : categoryResults) {
                AgentListFragment fragment = new AgentListFragment();
                fragment.setCategory(category);
                fragmentList.add(fragment);
            }
            CategoryFragmentAdapter adapter = new CategoryFragmentAdapter(getSupportFragmentManager(), fragmentList);
            pager.setAdapter(adapter);
            // A limit equal to the category count keeps every category page alive once it is
            // created. For example, with 5 categories all 5 fragments stay in memory, and
            // switching tabs does not rebuild a page or load it again.
            pager.setOffscreenPageLimit(categoryResults.size());
            tabView.setupWithViewPager(pager, 0);
        }
    }

    /**
     * AgentActivity_ViewBinding attaches this handler to R.id.back and R.id.search.
     */
    @OnClick({R.id.back, R.id.search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                IntentNavigator.openSearchWithTarget(this, 0, "0", 3);
                break;
        }
    }
}
