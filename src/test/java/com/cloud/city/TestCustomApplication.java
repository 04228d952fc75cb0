package com.cloud.city;

/**
 * The app under test. Robolectric ends every test with Application.onTerminate(), which a device
 * never calls; CustomApplication closes the process-wide HttpCache there, so the next test in the
 * same sandbox would meet a closed cache. Everything else is CustomApplication's own.
 */
public class TestCustomApplication extends CustomApplication {

    @Override
    public void onTerminate() {
    }
}
