/*
 * Stand-in for the AMap location SDK's fix (the served SDK delivers no fix under Robolectric; see
 * AMapLocationClient): an android Location with the address it lies in; address parts that are
 * not known are "".
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    String province = "";
    String city = "";
    String district = "";
    String aoiName = "";
    int errorCode;

    AMapLocation(Location location) {
        super(location);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAoiName() {
        return aoiName;
    }

    /** 0 for a fix; 12 when the location permission is missing. */
    public int getErrorCode() {
        return errorCode;
    }
}
