/*
 * Shows one merchant category's nearby merchants in a list, fetched a page at a time. setCategory
 * must supply the category id before initData runs; with no id, nothing loads and no load-more
 * listener is set. Each load signs its query map with SignUtil, and the response callback advances
 * the shared pageIndex field, so the next load-more asks for the following page.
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
import com.cloud.city.adapter.MerchantListAdapter;
import com.cloud.city.api.MerchantCityApi;
import com.cloud.city.base.BaseFragment;
import com.cloud.city.bean.MerchantCategoryResult;
import com.cloud.city.bean.NearbyMerchantsResult;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.util.SignUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class MerchantListFragment extends BaseFragment {
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;

    private String categoryId;
    private MerchantListAdapter adapter;
    /**
     * pageIndex is the next page to request; it starts at 1 and rises only after a non-null
     * response.
     */
    private int pageIndex = 1;
    private int pageSize = 10;


    /**
     * The pageIndex parameter shadows the field; the callback reads it to detect a first-page load
     * and increments the field through MerchantListFragment.this.
     */
    private void loadMerchants(final int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("Longitude", PreferenceStore.getString("58C163B3CA56D5D7FD30C6E1EBBCFA6D"));
        map.put("Latitude", PreferenceStore.getString("1EB4890613798CF33A9A74273E50014B"));
        map.put("MerchantCategory_Id", categoryId);
        map.put("SearchKeyword", null);
        map.put("PageIndex", String.valueOf(pageIndex));
        map.put("PageSize", String.valueOf(pageSize));
        map.put("Sign", SignUtil.sign(map));
        map.put("SearchKeyword", "");

        MerchantCityApi.getInstance().getNearbyMerchants(map, new ResultCallback<NearbyMerchantsResult>() {
            @Override
            public void onResult(NearbyMerchantsResult response) {
                if (response != null) {
                    if (pageIndex == 1) {
                        adapter.setData(null);
                    }

                    adapter.setData(response.getNearbyMerchantList());
                    // Example: the first response moves pageIndex from 1 to 2, so the next
                    // load-more requests page 2; a null response leaves it unchanged and the same
                    // page is asked for again.
                    MerchantListFragment.this.pageIndex++;
                }

                // Runs on every response, null or not, ending the load-more indicator before the
                // 10000 ms limit set in onLoadmore.
                refreshLayout.finishLoadmore();
            }
        });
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
        adapter = new MerchantListAdapter(getActivity());
        listView.setAdapter(adapter);
        if (!TextUtils.isEmpty(categoryId)) {
            // Pull-to-refresh is off; only load-more at the bottom of the list fetches further
            // pages.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshlayout) {
                    // Sets an upper limit of 10000 ms on the loading indicator; the response
                    // callback ends it sooner.
                    refreshlayout.finishLoadmore(10000);
                    loadMerchants(pageIndex, pageSize);
                }
            });

            loadMerchants(pageIndex, pageSize);
        }
    }

    public void setCategory(MerchantCategoryResult category) {
        categoryId = category.getMerchantCategory_Id();
        setTitle(category.getMerchantCategory_Name());
    }
}
