/*
 * Runs a keyword search whose kind is picked by the launching intent, with each kind filling its
 * own adapter on the same ListView. search_target 1 sends a mixed search that can return cycles,
 * merchants and products, 2 a nearby-merchant search, and 3 a product search. Every text edit and
 * every Enter press restarts at page 1 through search(), and load-more raises pageIndex before
 * calling it again, so pageIndex is the state all three paths share. Each request is signed over
 * its parameter map. Each answer is dropped if the text changed meanwhile; otherwise it decides
 * whether the list or the no-result view shows, then closes the load-more footer.
 */
package com.cloud.city.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloud.city.R;
import com.cloud.city.adapter.HomeMixedAdapter;
import com.cloud.city.adapter.MerchantListAdapter;
import com.cloud.city.adapter.ProductListAdapter;
import com.cloud.city.api.MerchantCityApi;
import com.cloud.city.base.BaseActivity;
import com.cloud.city.bean.NearbyMerchantsResult;
import com.cloud.city.bean.ProductTotalResult;
import com.cloud.city.bean.SearchResult;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.statusbar.StatusBarUtils;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.util.KeyboardUtil;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.util.SignUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.search_keyword)
    EditText mSearchEditText;
    @BindView(R.id.search_results)
    ListView mSearchResultListView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.no_result)
    View noResultView;
    HomeMixedAdapter searchResultAdapter;
    MerchantListAdapter merchantAdapter;
    ProductListAdapter productAdapter;

    /**
     * Read once from the intent in onCreate; it picks the hint, and only the mixed search sends
     * it, as SearchRange.
     */
    int searchRange;
    /**
     * Chooses both adapter and request. A value other than 1, 2 or 3 leaves the list without an
     * adapter, and a non-empty search then sends nothing.
     */
    int searchTarget;
    /**
     * Sent as SearchRange_Id in the mixed search; it becomes "0" when the extra is missing or
     * empty.
     */
    String searchRangeId;

    /**
     * Page to request next, where 1 means a fresh search. Edits, Enter, an empty keyword and any
     * empty answer reset it to 1, so after an empty answer the next load-more asks for page 2.
     */
    private int pageIndex = 1;
    private int pageSize = 15;

    /**
     * Clearing the text fires afterTextChanged, whose search() with an empty keyword shows the
     * no-result view. A second tap, with the box already empty, closes the screen.
     */
    @OnClick({R.id.cancel_action})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_action:
                if (mSearchEditText.getText().length() > 0) {
                    mSearchEditText.setText("");
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        StatusBarUtils.setStatusBarColorCompat(this, DisplayUtil.getColor(R.color.title_bar_color));

        ButterKnife.bind(this);

        // Missing extras give range 0, which selects the home hint, and target 1, the mixed
        // search.
        searchRange = getIntent().getIntExtra("search_range", 0);
        searchRangeId = getIntent().getStringExtra("search_range_id");
        if (TextUtils.isEmpty(searchRangeId)) {
            searchRangeId = "0";
        }
        searchTarget = getIntent().getIntExtra("search_target", 1);

        // Acts only on key-up, so one Enter press gives one search; returning true consumes the
        // key. It reruns page 1 for text that afterTextChanged has already searched.
        mSearchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_UP) {
                    KeyboardUtil.hideKeyboard(mSearchEditText);
                    pageIndex = 1;
                    search();
                    return true;
                }
                return false;
            }
        });
        // Searches on every edit, so typing "abc" sends three requests; the answers for "a" and
        // "ab" are then dropped by the keyword check in the callbacks.
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                pageIndex = 1;
                search();
            }
        });

        // Only the adapter matching searchTarget is created; the other two stay null, and search()
        // touches only the branch for that target.
        if (searchTarget == 1) {
            searchResultAdapter = new HomeMixedAdapter(this);
            mSearchResultListView.setAdapter(searchResultAdapter);
        } else if (searchTarget == 2) {
            merchantAdapter = new MerchantListAdapter(this);
            mSearchResultListView.setAdapter(merchantAdapter);
        } else if (searchTarget == 3) {
            productAdapter = new ProductListAdapter(this);
            mSearchResultListView.setAdapter(productAdapter);
        }

        // Only load-more is enabled; pull-to-refresh is off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Closes the footer after 10000 ms at the latest. The result callbacks close it
                // sooner, but an answer dropped as stale returns early and leaves this timer to do
                // it.
                refreshlayout.finishLoadmore(10000);
                pageIndex++;
                search();

                // Hides the keyboard once the user scrolls down for more results.
                mSearchEditText.clearFocus();
                KeyboardUtil.hideKeyboard(mSearchEditText);
            }
        });

        // Range 0 gets the home hint and 1 the groups hint; any other value keeps the layout's
        // hint.
        if (searchRange == 0) {
            mSearchEditText.setHint(R.string.home_search);
        } else if (searchRange == 1) {
            mSearchEditText.setHint(R.string.groups_search);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Focus and keyboard return each time the screen becomes visible; onStop takes both away
        // so the keyboard does not stay up over the next screen.
        mSearchEditText.requestFocus();
        KeyboardUtil.showKeyboard(mSearchEditText);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSearchEditText.clearFocus();
        KeyboardUtil.hideKeyboard(mSearchEditText);
    }

    /**
     * Reads the keyword when called. An empty or whitespace-only keyword sends no request and
     * shows the no-result view.
     */
    private void search() {
        String keyword = mSearchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            refreshLayout.finishLoadmore();

            noResultView.setVisibility(View.VISIBLE);
            mSearchResultListView.setVisibility(View.GONE);
            pageIndex = 1;
        } else if (searchTarget == 1) {
            // On a first page the adapter is given null data with the flag true before the request
            // goes out; later pages skip this and pass false to setData.
            if (pageIndex == 1) {
                searchResultAdapter.setData(null, null, null, true);
            }

            // Falls back to "11" when no province is stored.
            String provinceNumber = PreferenceStore.getString("key_province_index");
            if (TextUtils.isEmpty(provinceNumber))
                provinceNumber = "11";

            Map<String, String> params = new HashMap<>();
            params.put("SearchRange", String.valueOf(searchRange));
            params.put("SearchRange_Id", searchRangeId);
            params.put("SearchKeyword", keyword);
            params.put("Province_Number", provinceNumber);
            params.put("PageIndex", String.valueOf(pageIndex));
            params.put("PageSize", String.valueOf(pageSize));
            // Sign is put last, after SignUtil.sign has seen the six entries above.
            params.put("Sign", SignUtil.sign(params));
            MerchantCityApi.getInstance().search(params, new ResultCallback<SearchResult>() {
                @Override
                public void onResult(final SearchResult result) {
                    // An answer for a keyword that has since been edited is dropped.
                    if (!keyword.equals(mSearchEditText.getText().toString().trim())) {
                        return;
                    }
                    if (result != null) {
                        // An exact cycle match navigates away and skips setData, but the emptiness
                        // check below still runs on whatever the adapter holds. Otherwise the
                        // adapter is updated only when at least one list is non-null, with the
                        // flag true only for page 1.
                        if (result.getMatchCycle() != null) {
                            IntentNavigator.openCycle(SearchActivity.this, result.getMatchCycle().getCycle_Id());
                        } else if (result.getCycles() != null || result.getMerchants() != null || result.getProducts() != null) {
                            searchResultAdapter.setData(result.getCycles(), result.getMerchants(), result.getProducts(), pageIndex==1);
                        }
                    }
                    // An empty adapter brings back the no-result view and resets paging, so the
                    // next load-more asks for page 2.
                    if (searchResultAdapter.getItems() == null || searchResultAdapter.getItems().isEmpty()) {
                        noResultView.setVisibility(View.VISIBLE);
                        mSearchResultListView.setVisibility(View.GONE);

                        pageIndex = 1;
                    } else {
                        noResultView.setVisibility(View.GONE);
                        mSearchResultListView.setVisibility(View.VISIBLE);
                    }
                    refreshLayout.finishLoadmore();
                }
            });
        } else if (searchTarget == 2) {
            // On a first page the adapter gets null before the request, so the emptiness check in
            // the callback only sees rows from this search.
            if (pageIndex == 1) {
                merchantAdapter.setData(null);
            }

            // Both stored values are needed. If either is missing, the search stops here with the
            // no-result view and a closed footer, and no request is sent.
            String longtitude = PreferenceStore.getString("58C163B3CA56D5D7FD30C6E1EBBCFA6D");
            String latitude = PreferenceStore.getString("1EB4890613798CF33A9A74273E50014B");
            if (TextUtils.isEmpty(longtitude) || TextUtils.isEmpty(latitude)) {
                noResultView.setVisibility(View.VISIBLE);
                mSearchResultListView.setVisibility(View.GONE);
                refreshLayout.finishLoadmore();

                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("Longitude", longtitude);
            params.put("Latitude", latitude);
            params.put("MerchantCategory_Id", null);
            params.put("SearchKeyword", keyword);
            params.put("PageIndex", String.valueOf(pageIndex));
            params.put("PageSize", String.valueOf(pageSize));
            params.put("Sign", SignUtil.sign(params));

            // Set to "" only after signing, so Sign was computed with this entry null while the
            // request carries it empty.
            params.put("MerchantCategory_Id", "");
            MerchantCityApi.getInstance().getNearbyMerchants(params, new ResultCallback<NearbyMerchantsResult>() {
                @Override
                public void onResult(NearbyMerchantsResult result) {
                    // An answer for a keyword that has since been edited is dropped.
                    if (!keyword.equals(mSearchEditText.getText().toString().trim())) {
                        return;
                    }
                    if (result != null) {
                        // The adapter is updated only for a non-empty list, so an empty page
                        // leaves the current rows in place. A null result skips the view update
                        // entirely but still closes the footer.
                        if (result.getNearbyMerchantList() != null && result.getNearbyMerchantList().size() > 0) {
                            merchantAdapter.setData(result.getNearbyMerchantList());
                        }

                        if (merchantAdapter.getMerchants() == null || merchantAdapter.getMerchants().size() == 0) {
                            noResultView.setVisibility(View.VISIBLE);
                            mSearchResultListView.setVisibility(View.GONE);

                            pageIndex = 1;
                        } else {
                            noResultView.setVisibility(View.GONE);
                            mSearchResultListView.setVisibility(View.VISIBLE);
                        }
                    }
                    refreshLayout.finishLoadmore();
                }
            });
        } else if (searchTarget == 3) {
            // Unlike the merchant search, this one sends the stored coordinates even when they are
            // missing and does not reset the adapter before the request; the first page is marked
            // by passing true to setData instead.
            Map<String, String> params = new HashMap<>();
            params.put("Longitude", PreferenceStore.getString("58C163B3CA56D5D7FD30C6E1EBBCFA6D"));
            params.put("Latitude", PreferenceStore.getString("1EB4890613798CF33A9A74273E50014B"));
            params.put("ProductCategory_Id", null);
            params.put("SearchKeyword", keyword);
            params.put("PageIndex", String.valueOf(pageIndex));
            params.put("PageSize", String.valueOf(pageSize));
            params.put("Sign", SignUtil.sign(params));

            // Same order as the merchant search: the category id is null when signed and empty
            // when sent.
            params.put("ProductCategory_Id", "");
            MerchantCityApi.getInstance().searchAgentProducts(params, new ResultCallback<ProductTotalResult>(){
                @Override
                public void onResult(ProductTotalResult result) {
                    // An answer for a keyword that has since been edited is dropped.
                    if (!keyword.equals(mSearchEditText.getText().toString().trim())) {
                        return;
                    }
                    if (result != null && result.getProductResult() != null) {
                        productAdapter.setData(result.getProductResult(), pageIndex==1);
                    }

                    // A null result or null list still reaches this check, which then judges by
                    // what the adapter already holds.
                    if (productAdapter.getProducts() == null || productAdapter.getProducts().size() == 0) {
                        noResultView.setVisibility(View.VISIBLE);
                        mSearchResultListView.setVisibility(View.GONE);

                        pageIndex = 1;
                    } else {
                        noResultView.setVisibility(View.GONE);
                        mSearchResultListView.setVisibility(View.VISIBLE);
                    }

                    refreshLayout.finishLoadmore();
                }
            });
        }
    }
}
