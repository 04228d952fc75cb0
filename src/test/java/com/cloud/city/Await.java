package com.cloud.city;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cloud.city.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Waits on the paused main looper for the one answer of an async API call. */
public final class Await {

    private Await() {
    }

    public static <T> T result(Consumer<ResultCallback<T>> call) throws InterruptedException {
        List<T> results = new ArrayList<>();
        call.accept(results::add);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no answer", results.isEmpty());
        return results.get(0);
    }
}
