/*
 * Shows one category's agent products as a paged list that grows only by load-more, because
 * pull-to-refresh is turned off. initData binds the adapter and requests page 1 if setCategory has
 * already stored a category id. After that, each load-more gesture requests the next page.
 * loadProducts builds a signed parameter map from the stored location, the category and the paging
 * fields. Its callback hands the products to the adapter and advances pageIndex.
 */
package com.cloud.city.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cloud.city.R;
import com.cloud.city.adapter.ProductListAdapter;
import com.cloud.city.api.MerchantCityApi;
import com.cloud.city.base.BaseFragment;
import com.cloud.city.bean.BaseCategoryResult;
import com.cloud.city.bean.ProductTotalResult;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.util.SignUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class AgentListFragment extends BaseFragment {
    @BindView(R.id.list) ListView listView;
    @BindView(R.id.refresh) SmartRefreshLayout refreshLayout;
    private String categoryId;
    private ProductListAdapter productAdapter;
    /**
     * This is the next page to request, starting at 1. It advances only inside the callback, and
     * only when the response carries a product list.
     */
    int pageIndex = 1;
    int pageSize = 10;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        View contentView = inflater.inflate(R.layout.list_fragment_container, parent, attachToRoot);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        productAdapter = new ProductListAdapter(getActivity());
        listView.setAdapter(productAdapter);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshLayout) {
                // Tells the layout to end the load-more indicator after 10000 ms at the latest, so
                // it stops even if no result comes back; onResult ends it as soon as data arrives.
                AgentListFragment.this.refreshLayout.finishLoadmore(10000);
                loadProducts();
            }
        });
        // setCategory has to run before initData for page 1 to be requested here.
        if (!TextUtils.isEmpty(categoryId)) {
            loadProducts();
        }
    }

    private void loadProducts(){
        // Copied before the request so the callback knows which page this response belongs to;
        // index 1 tells the adapter the result is the first page.
        final int index = pageIndex;
        Map<String, String> params = new HashMap<>();
        params.put("Longitude", PreferenceStore.getString("58C163B3CA56D5D7FD30C6E1EBBCFA6D"));
        params.put("Latitude", PreferenceStore.getString("1EB4890613798CF33A9A74273E50014B"));
        params.put("ProductCategory_Id", categoryId);
        params.put("SearchKeyword", null);
        params.put("PageIndex", String.valueOf(index));
        params.put("PageSize", String.valueOf(pageSize));
        // The signature is computed while SearchKeyword maps to null and before Sign exists.
        // Afterwards Sign is added and SearchKeyword becomes an empty string, so the sent map
        // differs from the signed one in those two entries.
        String sign = SignUtil.sign(params);
        params.put("Sign", sign);
        params.put("SearchKeyword", "");
        MerchantCityApi.getInstance().searchAgentProducts(params, new ResultCallback<ProductTotalResult>() {
            @Override
            public void onResult(ProductTotalResult data) {
                if (data != null && data.getProductResult() != null) {
                    Log.w("applog", categoryId + ", " + pageIndex + ", " + pageSize + ", " + data.getProductResult().size());
                    productAdapter.setData(data.getProductResult(), index == 1);
                    pageIndex++;
                }
                refreshLayout.finishLoadmore();
            }
        });
    }

    public void setCategory(BaseCategoryResult category) {
        categoryId = category.getProductCategory_Id();
        setTitle(category.getCategory_Name());
    }
}
