package com.cloud.city;

import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicInteger;

/** Finger drags delivered to a view, as the screen would deliver them. */
public final class Gestures {

    private Gestures() {
    }

    /** One vertical drag from fromY to toY (view coordinates), then the main looper runs. */
    public static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {fromY, toY, toY};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now + i * 100, actions[i], 10, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls the list of a pull-to-refresh layout to its end and pulls up for the next page; waits
     * until the answer reaches the list's adapter.
     */
    public static void pullUp(ListView list) throws InterruptedException {
        AtomicInteger changes = new AtomicInteger();
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        };
        list.getAdapter().registerDataSetObserver(observer);
        pullUpAtEnd(list);
        Await.until(() -> changes.get() > 0);
        list.getAdapter().unregisterDataSetObserver(observer);
    }

    /** Scrolls the list of a pull-to-refresh layout to its end and pulls up for the next page. */
    public static void pullUpAtEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag((View) list.getParent(), 300, 100);
    }
}
