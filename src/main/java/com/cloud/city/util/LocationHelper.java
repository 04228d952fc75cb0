/*
 * Runs AMap location updates and records the first successful fix. startLocating replaces any
 * earlier client, asks for continuous high-accuracy fixes with addresses, and registers this
 * singleton as the listener. onLocationChanged passes a good fix to the latest callback, saves the
 * coordinates and address parts in PreferenceStore, and stops the client.
 */
package com.cloud.city.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cloud.city.CustomApplication;
import com.cloud.city.callback.ResultCallback;

public class LocationHelper implements AMapLocationListener {

    private static class InstanceHolder {
        /**
         * The holder class loads on the first getInstance call, and class initialization creates
         * the single instance once, even across threads.
         */
        static LocationHelper INSTANCE = new LocationHelper();
    }

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    AMapLocationClient locationClient;
    private ResultCallback<AMapLocation> callback;


    /**
     * Each call destroys the earlier client, builds a new one and overwrites callback, so only the
     * latest caller is notified.
     */
    public void startLocating(ResultCallback<AMapLocation> callback) {

        this.callback = callback;

        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        locationOption.setOnceLocation(false);

        locationOption.setNeedAddress(true);

        // Timeout in milliseconds for the network request, 20000 ms here.
        locationOption.setHttpTimeOut(20000);

        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(CustomApplication.getAppContext());
        locationClient.setLocationOption(locationOption);

        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A failed attempt (error code other than 0) keeps the stored place and locating goes on.
        if (location != null && location.getErrorCode() == 0) {
            if (callback != null) {
                // The callback runs before the values below are saved, so it still sees the
                // earlier stored location in PreferenceStore.
                callback.onResult(location);
            }

            PreferenceStore.putString("58C163B3CA56D5D7FD30C6E1EBBCFA6D", "");
            PreferenceStore.putString("1EB4890613798CF33A9A74273E50014B", "");

            // Longitude and latitude are stored under the two fixed keys as decimal strings.
            PreferenceStore.putString("58C163B3CA56D5D7FD30C6E1EBBCFA6D", String.valueOf(location.getLongitude()));
            PreferenceStore.putString("1EB4890613798CF33A9A74273E50014B", String.valueOf(location.getLatitude()));
            PreferenceStore.putString("key_location_province", location.getProvince());
            PreferenceStore.putString("key_location_city", location.getCity());
            PreferenceStore.putString("key_location_district", location.getDistrict());
            PreferenceStore.putString("key_location_aoi", location.getAoiName());

            // Stopping here means one good fix ends the session.
            if (locationClient != null) {
                locationClient.stopLocation();
            }
        }
    }

}
