/*
 * Shows a paged list of cycles for one category and opens a cycle when its row is tapped. The
 * category id picks the request in loadCycles. "gz" asks for the member's followed cycles with the
 * stored user id and token, and "tj" asks for recommended cycles near the stored location. Any
 * other id searches that category near the stored location. The "gz" and "tj" lists are also
 * written to FileCache as JSON and read back to fill page 1 before the network answers.
 * Pull-to-refresh is off, and each load-more gesture calls loadCycles for the next page.
 */
package com.cloud.city.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cloud.city.R;
import com.cloud.city.adapter.CycleListAdapter;
import com.cloud.city.api.CloudCityApi;
import com.cloud.city.base.BaseFragment;
import com.cloud.city.bean.CycleCategoryResult;
import com.cloud.city.bean.CyclesResult;
import com.cloud.city.bean.SimpleCycle;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.util.FileCache;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.util.SignUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CycleListFragment extends BaseFragment {
    @BindView(R.id.list) ListView listView;
    @BindView(R.id.refresh) SmartRefreshLayout refreshLayout;
    private String categoryId;
    private String userId;
    private CycleListAdapter cycleAdapter;
    /**
     * This is the next page to request. Every loadCycles call that passes the empty-id check
     * increments it right after issuing the request, whatever the outcome.
     */
    int pageIndex = 1;
    int pageSize = 10;
    Gson gson;
    /**
     * Gives Gson the element type, so cached JSON comes back as List<SimpleCycle> rather than
     * untyped maps. It is set in initData, which must run before loadCycles.
     */
    Type listType;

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
        gson = new Gson();
        listType = new TypeToken<List<SimpleCycle>>(){}.getType();
        userId = PreferenceStore.getString("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");
        cycleAdapter = new CycleListAdapter(getActivity());
        // initData runs again whenever the pager builds this page's view anew, so the new, empty
        // adapter is filled from page 1 again.
        pageIndex = 1;
        listView.setAdapter(cycleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                int count = cycleAdapter.getCount();
                // Taps on positions outside the adapter's range, or on rows with no cycle, open
                // nothing.
                if (position >= 0 && position < count) {
                    SimpleCycle cycle = cycleAdapter.getCycle(position);
                    if (cycle != null) {
                        IntentNavigator.openCycle(getContext(), cycle.getCycle_Id());
                    }
                }
            }
        });
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Caps the load-more indicator at 10000 ms; the request callback ends it sooner.
                refreshLayout.finishLoadmore(10000);
                loadCycles();
            }
        });
        // Nothing is requested if setCategory has not stored an id by now, since loadCycles
        // returns on an empty id.
        loadCycles();
    }

    private void loadCycles(){
        if(TextUtils.isEmpty(categoryId)) {
            return;
        }
        if ("gz".equals(categoryId)) {
            //关注
            if (pageIndex == 1) {
                // Only page 1 reads the cache. The saved list replaces the adapter at once, and
                // the page 1 response replaces it again later. For example, 25 cached cycles show
                // instantly, then the 10 from the server take their place.
                String cacheData = FileCache.getDefault(getActivity()).getAsString("gz");
                if (!TextUtils.isEmpty(cacheData)) {
                    List<SimpleCycle> cachedCycles = gson.fromJson(cacheData, listType);
                    if (cachedCycles != null) {
                        cycleAdapter.setData(cachedCycles, true);
                    }
                }
            }

            Map<String, String> params = new HashMap<>();
            // When no user id is stored, SignUtil sees Id as null, but the request carries an
            // empty string, which is set only after signing.
            boolean notEmpty = !TextUtils.isEmpty(userId);
            params.put("Id", notEmpty ? userId : null);
            Log.w("applog", "request --- " + pageIndex);
            params.put("PageIndex", String.valueOf(pageIndex));
            params.put("PageSize", String.valueOf(pageSize));
            params.put("Token", PreferenceStore.getString("9F330633FD608537FD5848ACF113C0BD"));
            String sign = SignUtil.sign(params);
            params.put("Sign", sign);
            if (!notEmpty) {
                params.put("Id", "");
            }
            CloudCityApi.getInstance().getMemberFollowCycles(params, new ResultCallback<CyclesResult>() {
                @Override
                public void onResult(CyclesResult data) {
                    // The page number is read back from this request's own params, not from
                    // pageIndex. pageIndex is incremented as soon as the request is issued and may
                    // already name the next page.
                    if (data != null && data.getCycles() != null) {
                        if(data.getCycles().size() > 0) {
                            Log.d("applog", "getFollowCycles --- " + data.getCycles().size() + ", pageIndex = " + pageIndex);
                            // Page 1 replaces the shown list, later pages are appended. The adapter's whole
                            // list is then written under "gz", so the cache holds every page
                            // loaded so far. Empty or missing pages touch neither.
                            cycleAdapter.setData(data.getCycles(), "1".equals(params.get("PageIndex")));
                            FileCache.getDefault(getActivity()).put("gz", gson.toJson(cycleAdapter.getCycles(), listType));
                        }
                    }
                    refreshLayout.finishLoadmore();
                }
            });
            // Incremented even if the response turns out empty or never fills the list, so a
            // load-more after an empty page 3 asks for page 4.
            pageIndex++;
        } else if ("tj".equals(categoryId)) {
            //推荐
            if (pageIndex == 1) {
                String cacheData = FileCache.getDefault(getActivity()).getAsString("tj");
                if (!TextUtils.isEmpty(cacheData)) {
                    List<SimpleCycle> cachedCycles = gson.fromJson(cacheData, listType);
                    if (cachedCycles != null) {
                        cycleAdapter.setData(cachedCycles, true);
                    }
                }
            }
            Map<String, String> params = new HashMap<>();
            params.put("Longitude", PreferenceStore.getString("58C163B3CA56D5D7FD30C6E1EBBCFA6D"));
            params.put("Latitude", PreferenceStore.getString("1EB4890613798CF33A9A74273E50014B"));
            params.put("PageIndex", String.valueOf(pageIndex));
            params.put("PageSize", String.valueOf(pageSize));
            String sign = SignUtil.sign(params);
            params.put("Sign", sign);
            CloudCityApi.getInstance().getRecommendCycles(params, new ResultCallback<CyclesResult>() {
                @Override
                public void onResult(CyclesResult data) {
                    if (data != null && data.getCycles() != null) {
                        if(data.getCycles().size() > 0) {
                            // Mirrors the follow branch, with the adapter's full list cached under
                            // "tj".
                            cycleAdapter.setData(data.getCycles(), "1".equals(params.get("PageIndex")));
                            FileCache.getDefault(getActivity()).put("tj", gson.toJson(cycleAdapter.getCycles(), listType));
                        }
                    }
                    refreshLayout.finishLoadmore();
                }
            });
            pageIndex++;
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("CycleCategory_Id", categoryId);
            params.put("Longitude", PreferenceStore.getString("58C163B3CA56D5D7FD30C6E1EBBCFA6D"));
            params.put("Latitude", PreferenceStore.getString("1EB4890613798CF33A9A74273E50014B"));
            // SearchKeyword is null while signing and becomes an empty string afterwards, like Id
            // in the follow branch.
            params.put("SearchKeyword", null);
            params.put("PageIndex", String.valueOf(pageIndex));
            params.put("PageSize", String.valueOf(pageSize));
            String sign = SignUtil.sign(params);
            params.put("Sign", sign);
            params.put("SearchKeyword", "");
            CloudCityApi.getInstance().searchCycles(params, new ResultCallback<CyclesResult>() {
                @Override
                public void onResult(CyclesResult data) {
                    if (data != null && data.getCycles() != null) {
                        if(data.getCycles().size() > 0) {
                            // Always appended, even on page 1, and never cached. The adapter
                            // created in initData starts empty, so page 1 lands on an empty list.
                            cycleAdapter.setData(data.getCycles(), false);
                        }
                    }
                    refreshLayout.finishLoadmore();
                }
            });
            pageIndex++;
        }
    }

    public void setCategory(CycleCategoryResult category) {
        // The id stored here decides which branch loadCycles takes; "gz" and "tj" get the cached
        // lists.
        categoryId = category.getCycleCategory_Id();
        setTitle(category.getCycleCategory_Name());
    }
}
