/*
 * Builds the home screen: a list whose header holds a rotating banner and a five-column grid of
 * entrance icons, with home product categories below them, plus a search bar and a scan button
 * bound from the layout. createView assembles the views and must run before initData, which
 * creates the banner and icon adapters and starts three independent API requests, each callback
 * filling one adapter. Taps go through ActionRouter, IntentNavigator or the host listener. A scan
 * that needs the camera permission waits in scanPending until handleAction receives request code
 * 1.
 */
package com.cloud.city.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloud.city.R;
import com.cloud.city.OnItemClickListener;
import com.cloud.city.adapter.BannerPagerAdapter;
import com.cloud.city.adapter.EntranceIconAdapter;
import com.cloud.city.adapter.HomeCategoryAdapter;
import com.cloud.city.api.CloudCityApi;
import com.cloud.city.base.BaseFragment;
import com.cloud.city.bean.AdvertisingResult;
import com.cloud.city.bean.EntranceIconResult;
import com.cloud.city.bean.HomePageResult;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.util.ActionRouter;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.widget.CustomPagerView;
import com.cloud.city.widget.NotSplitGridView;
import com.cloud.city.widget.recyclerview.RecyclerViewWithHeaderAndFooter;
import com.cloud.city.widget.recyclerview.WrapContentLinearLayoutManager;
import com.cloud.city.widget.recyclerview.divider.DividerDecoration;
import com.jude.rollviewpager.RollPagerView;

import java.util.List;

public class HomeFragment extends BaseFragment {
    /**
     * pagerView, gridView and homeAdapter are created in createView and only filled in initData,
     * so initData depends on createView having run first.
     */
    RollPagerView pagerView;
    GridView gridView;
    HomeCategoryAdapter homeAdapter;

    @BindView(R.id.search_bar)
    View mSearchBar;
    @BindView(R.id.scan)
    ImageView mScanButton;

    private LinearLayout rootLayout;
    private RecyclerViewWithHeaderAndFooter recyclerView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home, container, attachToRoot);

        // The list is built in code and appended below the views already in the inflated layout,
        // which include the search bar and scan button bound at the end of this method.
        recyclerView = new RecyclerViewWithHeaderAndFooter(getActivity());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setBackgroundColor(DisplayUtil.getColor(R.color.W1));
        recyclerView.addItemDecoration(new DividerDecoration());
        rootLayout.addView(recyclerView);

        pagerView = new CustomPagerView(getActivity());
        // Only the bottom padding is set, lifting the banner's page hint 16 dp above its lower
        // edge.
        pagerView.setHintPadding(0, 0, 0, DisplayUtil.dp2px(16));

        gridView = new NotSplitGridView(getActivity());
        // Five columns: with the four local icons appended in initData, a server list of six icons
        // gives ten cells, two full rows.
        gridView.setNumColumns(5);
        gridView.setGravity(Gravity.CENTER);
        gridView.setPadding(DisplayUtil.dp2px(13), DisplayUtil.dp2px(6), DisplayUtil.dp2px(13), DisplayUtil.dp2px(6));
        // A transparent selector removes the default pressed highlight on grid cells.
        gridView.setSelector(android.R.color.transparent);

        // The banner sits above the icon grid, stacked vertically and given to the adapter as one
        // header view, so both scroll with the category list.
        final LinearLayout header = new LinearLayout(getActivity());
        header.setOrientation(LinearLayout.VERTICAL);
        header.addView(pagerView);
        header.addView(gridView);

        homeAdapter = new HomeCategoryAdapter();
        homeAdapter.addHeaderView(header);
        recyclerView.setAdapter(homeAdapter);

        // Binding runs once rootLayout exists; it sets mSearchBar and mScanButton and attaches the
        // click handlers that call onClick.
        ButterKnife.bind(this, rootLayout);
        return rootLayout;
    }


    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Banner taps pass the advertisement's content type and content to ActionRouter; a null
        // item is ignored.
        final BannerPagerAdapter adapter = new BannerPagerAdapter(pagerView, new OnItemClickListener<AdvertisingResult>() {
            @Override
            public void onItemClick(AdvertisingResult t) {
                if (t != null) {
                    ActionRouter.dispatchAction(getActivity(), t.getAdvertising_ContentType(), t.getAdvertising_Content());
                }
            }
        });

        pagerView.setAdapter(adapter);
        // The banner list comes from a fixed endpoint and is handed to the banner adapter whenever
        // the response arrives.
        CloudCityApi.getInstance().getAdvertisingsByUrl("https://api.shop.example/api/CloundCircleServer/GetAdvertisings",
                new ResultCallback<List<AdvertisingResult>>() {
                    @Override
                    public void onResult(List<AdvertisingResult> response) {
                        adapter.setData(response);
                    }
                });

        // Icon taps normally open the icon's URL through IntentNavigator; one special URI is
        // instead passed to the host listener's onResult, leaving its handling to the host.
        final EntranceIconAdapter iconAdapter = new EntranceIconAdapter(new OnItemClickListener<EntranceIconResult>() {
            @Override
            public void onItemClick(EntranceIconResult t) {
                if (t != null) {
                    String uri = t.getEntranceIcon_URL();
                    if ("ext://yunquanhui".equals(uri)) {
                        listener.onResult(uri);
                    } else {
                        IntentNavigator.navigateTo(getActivity(), uri);
                    }
                }
            }
        });

        gridView.setAdapter(iconAdapter);
        CloudCityApi.getInstance().getEntranceIcons(new ResultCallback<List<EntranceIconResult>>() {
            @Override
            public void onResult(List<EntranceIconResult> response) {
                // Four fixed entries built from local drawables and strings are appended after the
                // server's icons, so they fill the last cells of the grid.
                response.add(new EntranceIconResult(DisplayUtil.getResourceUri(R.mipmap.home_ic_daili), "ext://dailishang",
                        DisplayUtil.getStringById(R.string.home_ic_daili)));
                response.add(new EntranceIconResult(DisplayUtil.getResourceUri(R.mipmap.home_ic_nearby), "ext://nearby",
                        DisplayUtil.getStringById(R.string.home_ic_nearby)));
                response.add(new EntranceIconResult(DisplayUtil.getResourceUri(R.mipmap.home_ic_oversea), "ext://productcate",
                        DisplayUtil.getStringById(R.string.home_ic_products)));
                response.add(new EntranceIconResult(DisplayUtil.getResourceUri(R.mipmap.home_ic_quan), "http://h5.shop.example/html/index/searchCoupon.html",
                        DisplayUtil.getStringById(R.string.home_ic_quan)));
                iconAdapter.setData(response);
            }
        });

        CloudCityApi.getInstance().getHomePageProducts(new ResultCallback<List<HomePageResult>>() {
            @Override
            public void onResult(List<HomePageResult> response) {
                homeAdapter.setData(response);
            }

        });
    }

    /**
     * Resumes a scan deferred by onClick. Code 1 is the request code sent with the camera
     * permission request, and scanPending marks that a scan is waiting. The flag is cleared before the
     * scanner opens, so a single result opens it only once.
     */
    @Override
    public boolean handleAction(String uri, int code) {
        if (code == 1 && scanPending) {
            scanPending = false;
            IntentNavigator.startScan(getActivity());
            return true;
        }
        // Any other request code, or code 1 with no scan pending, is reported as not handled here.
        return false;
    }

    @OnClick({R.id.search_bar, R.id.scan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_bar:
                IntentNavigator.openSearch(getActivity(), 0, "0");
                break;

            case R.id.scan:
                // requestPermission reports whether camera access is already held. If it is not,
                // scanPending records the pending scan so that handleAction opens the scanner when code
                // 1 comes back.
                boolean satisfied = listener.requestPermission(Manifest.permission.CAMERA, 1);
                if (!satisfied) {
                    scanPending = true;
                } else {
                    // Clearing the flag when permission is already held keeps a later code-1
                    // result from opening a second scanner.
                    scanPending = false;
                    IntentNavigator.startScan(getActivity());
                }
                break;
        }
    }

    @Override
    protected void fetchData() {

    }
}
