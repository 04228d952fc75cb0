package com.cloud.city;

import android.support.v4.content.FileProvider;

import com.cloud.city.share.SNSPlatform;
import com.cloud.city.util.ImageSaver;
import com.cloud.city.util.PreferenceStore;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import okhttp3.Dispatcher;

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
     * end would clear it. A request still under way would post its answer to the main looper
     * after Robolectric has cleared it, to run in the next test's screens; it is waited for, so
     * that the clearing drops its answer too.
     */
    @Override
    public void onTerminate() {
        Dispatcher dispatcher = OkHttpUtils.client().dispatcher();
        for (int i = 0; i < 200 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(ImageSaver.class, "cacheRoot", null);
        ReflectionHelpers.setStaticField(SNSPlatform.class, "instance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(PreferenceStore.class, "listeners").clear();
    }
}
