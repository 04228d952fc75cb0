/*
 * Lists the products of one category, loading pages as the user reaches the end of the list.
 * setCategory supplies the id before initData, which sets up the adapter and load-more listener
 * and, if an id is present, requests page 1. Each response advances the pageIndex field, and the
 * next load-more sends that page.
 */
package com.cloud.city.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.cloud.city.util.SignUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class ProductListFragment extends BaseFragment {
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;

    private String categoryId;
    private ProductListAdapter adapter;
    private int pageIndex = 1;
    /**
     * pageIndex starts at 1 and increases only after a non-null response; the pageSize of 20 is
     * sent with every request.
     */
    private int pageSize = 20;

    public void setCategory(BaseCategoryResult category) {
        this.categoryId = category.getProductCategory_Id();
        setTitle(category.getCategory_Name());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.list_fragment_container, root, attachToRoot);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void fetchData() {
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        adapter = new ProductListAdapter(getActivity());
        listView.setAdapter(adapter);
        refreshLayout.setEnableRefresh(false);
        // The load-more listener is set whether or not a category id exists; only the first load
        // is skipped without one.
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Caps the loading indicator at 10000 ms; onResult ends it as soon as a response
                // arrives.
                refreshlayout.finishLoadmore(10000);
                loadProducts(pageIndex, pageSize);
            }
        });

        if (!TextUtils.isEmpty(categoryId)) {
            loadProducts(pageIndex, pageSize);
        }
    }

    private void loadProducts(final int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("ProductCategory_Id", categoryId);
        map.put("PageIndex", String.valueOf(pageIndex));
        map.put("PageSize", String.valueOf(pageSize));
        map.put("Sign", SignUtil.sign(map));

        MerchantCityApi.getInstance().getProductListByCategoryId(map, new ResultCallback<ProductTotalResult>() {
            @Override
            public void onResult(ProductTotalResult response) {
                if (response != null) {
                    // The second argument is true only for page 1. Example: the first response
                    // passes true and moves pageIndex to 2; the next load-more passes false.
                    adapter.setData(response.getProductResult(), pageIndex == 1);
                    ProductListFragment.this.pageIndex++;
                }

                refreshLayout.finishLoadmore();
            }
        });
    }
}
