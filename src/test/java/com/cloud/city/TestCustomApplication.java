package com.cloud.city;

import android.support.v4.content.FileProvider;

import com.cloud.city.share.SNSPlatform;
import com.cloud.city.util.ImageSaver;
import com.cloud.city.util.PreferenceStore;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The app under test. Robolectric ends every test with Application.onTerminate(), which a device
 * never calls; CustomApplication closes the process-wide HttpCache there, so the next test in the
 * same sandbox would meet a closed cache. Everything else is CustomApplication's own.
 */
public class TestCustomApplication extends CustomApplication {

    /**
     * Each test has its own Application, screens and folders but shares the static state, so what
     * holds them (FileProvider's roots, ImageSaver's cache root, the SNSPlatform that set up the
     * share SDK with the Application, PreferenceStore's listeners) is cleared here, as a process's
     * end would clear it.
     */
    @Override
    public void onTerminate() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(ImageSaver.class, "cacheRoot", null);
        ReflectionHelpers.setStaticField(SNSPlatform.class, "instance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(PreferenceStore.class, "listeners").clear();
    }
}
