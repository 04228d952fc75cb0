/*
 * Stand-in for the AMap location SDK's listener (the served SDK delivers no fix under
 * Robolectric; see AMapLocationClient).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
