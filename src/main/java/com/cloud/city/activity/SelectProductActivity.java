/*
 * Lets the user pick one product from a paged list and hands it back to the caller. initViews
 * builds a read-only adapter, wires load-more and asks for page 1. loadProducts signs and sends
 * each page request, and on an answer appends it to products, which both the adapter and the item
 * click read. A tapped row is returned in the "product" extra with RESULT_OK, and the screen
 * closes.
 */
package com.cloud.city.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloud.city.R;
import com.cloud.city.adapter.ProductListAdapter;
import com.cloud.city.base.BaseActivity;
import com.cloud.city.bean.ProductResult;
import com.cloud.city.bean.ProductTotalResult;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.api.MerchantCityApi;
import com.cloud.city.statusbar.StatusBarUtils;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.util.SignUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectProductActivity extends BaseActivity {
    @BindView(R.id.products_list)
    ListView listView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private ProductListAdapter productAdapter;
    /**
     * Null until the first non-null answer, whose own list object then becomes this list; later
     * pages are added to it.
     */
    private List<ProductResult> products;

    /**
     * Next page to request; only a non-null answer advances it.
     */
    private int pageIndex = 1;

    private void initViews() {
        productAdapter = new ProductListAdapter(this);
        productAdapter.setReadOnly(true);
        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // position indexes products because the adapter is given this same list.
                ProductResult productResult = products.get(position);
                if (productResult != null) {
                    Intent intent = new Intent();
                    intent.putExtra("product", productResult);
                    setResult(RESULT_OK, intent);

                    finish();
                }
            }
        });

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // loadProducts answers later; the 10 s finish only caps how long the footer stays
                // open if no non-null answer arrives.
                loadProducts(pageIndex, 10);
                refreshlayout.finishLoadmore(10000);
            }
        });

        loadProducts(pageIndex, 10);
    }

    /**
     * The parameter shadows the field. The callback sets the field to the requested page plus one,
     * so the answer to page 1 makes the next load-more ask for page 2. A null answer leaves the
     * field unchanged, so the next load-more retries the same page.
     */
    private void loadProducts(final int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // The Id is read from preferences under a fixed key.
        params.put("Id", PreferenceStore.getString("DE843CFB5579EFF5804D002A722797CC"));
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(pageSize));
        params.put("Sign", SignUtil.sign(params));

        MerchantCityApi.getInstance().getProductListByMerchantId(params, new ResultCallback<ProductTotalResult>() {
            @Override
            public void onResult(ProductTotalResult result) {
                if (result != null) {
                    if (products==null) {
                        products = result.getProductResult();
                    } else {
                        products.addAll(result.getProductResult());
                    }

                    // The whole accumulated list is passed on each answer, always with the flag
                    // true.
                    productAdapter.setData(products, true);

                    SelectProductActivity.this.pageIndex = pageIndex+1;

                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    @OnClick({R.id.back})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_produce);

        StatusBarUtils.setStatusBarColorCompat(this, DisplayUtil.getColor(R.color.title_bar_color));
        ButterKnife.bind(this);

        initViews();
    }
}
