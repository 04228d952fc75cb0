/*
 * Stand-in for the AMap location SDK's options (the served SDK delivers no fix under Robolectric;
 * see AMapLocationClient).
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** Every enabled provider. */
        Hight_Accuracy
    }

    boolean onceLocation;
    boolean needAddress;

    /** Every enabled provider is asked in any mode. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        needAddress = need;
        return this;
    }

    /** The address comes from android's Geocoder, which has no timeout to set. */
    public AMapLocationClientOption setHttpTimeOut(long timeout) {
        return this;
    }
}
