/*
 * Shows nearby merchants on a map view, reloading whenever either of the two stored values sent as
 * longitude and latitude changes. initData makes the first request and registers this fragment as
 * a listener on both keys, and onDestroy removes both registrations. Search taps open the search
 * screen, and a scan that needs the camera permission waits in scanPending until handleAction
 * receives request code 3.
 */
package com.cloud.city.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloud.city.R;
import com.cloud.city.api.CloudCityApi;
import com.cloud.city.base.BaseFragment;
import com.cloud.city.bean.MerchantsListResult;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.util.SignUtil;
import com.cloud.city.widget.NearbyMap;

import java.util.HashMap;
import java.util.Map;

public class NearbySellerFragment extends BaseFragment implements PreferenceStore.OnParamChangeListener {
    @BindView(R.id.map)
    NearbyMap mMapView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.nearby_map, container, attachToRoot);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        loadNearbyMerchants();
        PreferenceStore.addListener("58C163B3CA56D5D7FD30C6E1EBBCFA6D", this);
        PreferenceStore.addListener("1EB4890613798CF33A9A74273E50014B", this);
    }

    /**
     * Key and value are ignored; loadNearbyMerchants rereads both preferences, so a change to
     * either key triggers a full reload.
     */
    @Override
    public void onParamChanged(String key, String value) {
        loadNearbyMerchants();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing both listeners here means later preference changes no longer reach this
        // destroyed fragment.
        PreferenceStore.removeListener("58C163B3CA56D5D7FD30C6E1EBBCFA6D", this);
        PreferenceStore.removeListener("1EB4890613798CF33A9A74273E50014B", this);
    }

    @Override
    public boolean handleAction(String uri, int code) {
        // Only code 3 with a scan pending is handled; the flag is cleared before the scanner opens
        // so one result opens it once.
        if (code != 3 || !scanPending) {
            return false;
        }

        scanPending = false;
        IntentNavigator.startScan(getActivity());
        return true;
    }

    @OnClick({R.id.search_keyword, R.id.search_icon, R.id.scan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_keyword:
            case R.id.search_icon:
                IntentNavigator.openSearch(getActivity(), 0, "0");
                break;
            case R.id.scan:
                // If the camera permission is not held yet, scanPending keeps the scan pending until
                // handleAction gets code 3.
                boolean satisfied = listener.requestPermission(Manifest.permission.CAMERA, 3);
                if (!satisfied) {
                    scanPending = true;
                } else {
                    scanPending = false;
                    IntentNavigator.startScan(getActivity());
                }
                break;
        }
    }

    @Override
    protected void fetchData() {

    }

    public void loadNearbyMerchants() {
        String longitude = PreferenceStore.getString("58C163B3CA56D5D7FD30C6E1EBBCFA6D");
        String latitude = PreferenceStore.getString("1EB4890613798CF33A9A74273E50014B");

        // No request is sent until both values are non-empty. Example: if only longitude is
        // stored, nothing loads; once latitude is saved, onParamChanged calls this again and the
        // request goes out.
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            Map<String, String> map = new HashMap<>();
            map.put("Longitude", longitude);
            map.put("Latitude", latitude);
            // Always a single first page of up to 20 merchants; Sign is computed over the four
            // entries above.
            map.put("PageIndex", String.valueOf(1));
            map.put("PageSize", String.valueOf(20));
            map.put("Sign", SignUtil.sign(map));

            CloudCityApi.getInstance().getHomeNearbyMerchants(map, new ResultCallback<MerchantsListResult>() {
                @Override
                public void onResult(MerchantsListResult response) {
                    mMapView.setMerchants(response);
                }
            });
        }
    }
}
