/*
 * Builds the groups screen: an advertising banner on top, a tabbed pager of cycle lists below, and
 * search and scan buttons. initData starts two independent requests, one filling the banner from a
 * fixed URL and one fetching cycle categories. The category callback puts two local categories
 * with ids "gz" and "tj" in front, and CycleListFragment serves those with its cached follow and
 * recommend lists. showCycleCategories then makes one CycleListFragment per category. onClick and
 * handleAction share scanPending: a scan that can't start at once waits until request code 2 comes
 * back.
 */
package com.cloud.city.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloud.city.R;
import com.cloud.city.OnItemClickListener;
import com.cloud.city.adapter.BannerPagerAdapter;
import com.cloud.city.adapter.CategoryFragmentAdapter;
import com.cloud.city.api.CloudCityApi;
import com.cloud.city.base.BaseFragment;
import com.cloud.city.bean.AdvertisingResult;
import com.cloud.city.bean.CycleCategoryResult;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.util.ActionRouter;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.widget.SlideTabView;
import com.jude.rollviewpager.RollPagerView;

import java.util.ArrayList;
import java.util.List;

public class CloundGroupsFragment extends BaseFragment {
    @BindView(R.id.roll_view_pager) RollPagerView mAdvPagerView;
    @BindView(R.id.indicator) SlideTabView tabView;
    @BindView(R.id.groups_pager) ViewPager mGroupsViewPager;

    /**
     * With a null or empty list the pager gets no adapter and no tabs are set up.
     */
    private void showCycleCategories(List<CycleCategoryResult> results) {
        if (results == null || results.isEmpty()) {
            return;
        }
        List<BaseFragment> fragments = new ArrayList<>();
        for (CycleCategoryResult category: results) {
            CycleListFragment fragment = new CycleListFragment();
            // The id is set before the pager can create the page, so the fragment's initData
            // already sees it.
            fragment.setCategory(category);
            fragments.add(fragment);
        }
        // Each fragment in the list becomes one pager page, in list order.
        CategoryFragmentAdapter adapter = new CategoryFragmentAdapter(getActivity().getSupportFragmentManager(), fragments);
        mGroupsViewPager.setAdapter(adapter);
        tabView.setupWithViewPager(mGroupsViewPager, 1);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        View contentView = inflater.inflate(R.layout.fragment_groups, parent, attachToRoot);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    protected void fetchData() {

    }


    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        final BannerPagerAdapter adapter = new BannerPagerAdapter(mAdvPagerView, new OnItemClickListener<AdvertisingResult>() {
            @Override
            public void onItemClick(AdvertisingResult data) {
                // Banner taps pass the item's content type and content to ActionRouter; a null
                // item is ignored.
                if (data != null) {
                    ActionRouter.dispatchAction(getActivity(), data.getAdvertising_ContentType(), data.getAdvertising_Content());
                }
            }
        });
        mAdvPagerView.setAdapter(adapter);
        CloudCityApi.getInstance().getAdvertisingsByUrl("https://api.app.example/api/CloundConvergeServer/GetConvergeHomeAdvertisings"
                , new ResultCallback<List<AdvertisingResult>>() {
            @Override
            public void onResult(List<AdvertisingResult> data) {
                adapter.setData(data);
            }
        });


        CloudCityApi.getInstance().getCycleCategories(new ResultCallback<List<CycleCategoryResult>>() {
            @Override
            public void onResult(List<CycleCategoryResult> data) {
                // Indexes 0 and 1 put the two local tabs ahead of every category from the server.
                data.add(0, new CycleCategoryResult("gz", "关注"));
                data.add(1, new CycleCategoryResult("tj", "推荐"));
                showCycleCategories(data);
            }
        });
    }

    @Override
    public boolean handleAction(String data, int requestCode) {
        boolean handled = false;
        // Request code 2 is the one the scan button passes to requestPermission.
        switch (requestCode) {
            case 2:
                // a scan was waiting for the camera permission
                if (scanPending) {
                    scanPending = false;
                    IntentNavigator.startScan(getActivity());
                    handled = true;
                }
                break;
        }
        // This is false when the code is not 2 or when no scan was waiting.
        return handled;
    }

    /**
     * The binding class wires search_bar and scan to this method.
     */
    @OnClick({R.id.search_bar, R.id.scan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan:
                // When requestPermission returns true the scan starts now. Otherwise scanPending records
                // that handleAction should start it when code 2 comes back.
                if (listener.requestPermission(Manifest.permission.CAMERA, 2)) {
                    scanPending = false;
                    IntentNavigator.startScan(getActivity());
                } else {
                    scanPending = true;
                }
                break;
            case R.id.search_bar:
                IntentNavigator.openSearch(getActivity(), 0, "0");
                break;
        }
    }
}
