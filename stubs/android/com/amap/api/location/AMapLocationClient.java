/*
 * Stand-in for the AMap location SDK's client. The SDK is served (com.amap.api:location), but it
 * computes fixes in its own service and on AMap's servers, and under Robolectric it delivers none.
 * This client takes the fixes from android's LocationManager (every enabled provider) and, when
 * the address is asked for, the province, city, district and area name from android's Geocoder.
 * Fixes reach the listener on the main thread, none after stopLocation() or onDestroy(). Without
 * the location permission the listener gets a failed fix instead (error code 12, no place).
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private static Geocoder geocoder;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The Geocoder the addresses come from, one per process; tests give it addresses. */
    public static synchronized Geocoder getGeocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext());
        }
        return geocoder;
    }

    public void setLocationOption(AMapLocationClientOption locationOption) {
        option = locationOption;
    }

    public void setLocationListener(AMapLocationListener locationListener) {
        listener = locationListener;
    }

    public void startLocation() {
        started = true;
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("ACCESS_COARSE_LOCATION");
            }
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 2000, 0, providerListener, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                }
            }
        } catch (SecurityException e) {
            Log.w("AMapLocation", "no location permission", e);
            final AMapLocation failed = new AMapLocation(new Location("lbs"));
            failed.errorCode = 12;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (started && listener != null) {
                        listener.onLocationChanged(failed);
                    }
                }
            });
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(providerListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** Looks the address up off the main thread, then hands the fix to the listener. */
    private void deliver(Location location) {
        final AMapLocation fix = new AMapLocation(location);
        final boolean needAddress = option.needAddress;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (needAddress && Geocoder.isPresent()) {
                    try {
                        List<Address> addresses = getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            Address address = addresses.get(0);
                            fix.province = orEmpty(address.getAdminArea());
                            fix.city = orEmpty(address.getLocality());
                            fix.district = orEmpty(address.getSubLocality());
                            fix.aoiName = orEmpty(address.getFeatureName());
                        }
                    } catch (IOException e) {
                        Log.w("AMapLocation", "no address", e);
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        if (option.onceLocation) {
                            stopLocation();
                        }
                        if (listener != null) {
                            listener.onLocationChanged(fix);
                        }
                    }
                });
            }
        }).start();
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
