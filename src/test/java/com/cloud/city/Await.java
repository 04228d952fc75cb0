package com.cloud.city;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cloud.city.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Waits on the paused main looper for async work: an API answer, or a state the screen reaches. */
public final class Await {

    private Await() {
    }

    public static <T> T result(Consumer<ResultCallback<T>> call) throws InterruptedException {
        List<T> results = new ArrayList<>();
        call.accept(results::add);
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no answer", results.isEmpty());
        return results.get(0);
    }

    /** Runs the main looper until the condition holds, for up to 15 s (a cold first request on a busy machine is slow). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
