package com.cloud.city.widget.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far a touch turns: with two or more fingers, the turn of the line between the first
 * two; with one finger, its turn around the centre set by setCenter. Angles are in degrees,
 * counter-clockwise positive as seen on screen.
 */
public class RotateGestureDetector {

    public interface RotateListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    private final RotateListener listener;
    private int centerX;
    private int centerY;
    private float lastAngle;
    private float rotationDelta;
    private boolean pointersChanged;

    public RotateGestureDetector(Context context, RotateListener listener) {
        this.listener = listener;
    }

    /**
     * Degrees turned since the previous move event.
     */
    public float getRotationDelta() {
        return rotationDelta;
    }

    public void setCenter(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastAngle = angleOf(event);
                return listener.onRotateBegin(this);
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The angle is measured anew once the set of fingers has settled.
                pointersChanged = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                float angle = angleOf(event);
                if (pointersChanged) {
                    pointersChanged = false;
                } else {
                    rotationDelta = normalize(angle - lastAngle);
                    if (rotationDelta != 0) {
                        listener.onRotate(this);
                    }
                }
                lastAngle = angle;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onRotateEnd(this);
                return true;
            default:
                return false;
        }
    }

    private float angleOf(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            return degrees(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
        }
        return degrees(event.getX(0) - centerX, event.getY(0) - centerY);
    }

    private static float degrees(float dx, float dy) {
        // Screen y grows downward, so it is negated for a counter-clockwise positive angle.
        return (float) Math.toDegrees(Math.atan2(-dy, dx));
    }

    private static float normalize(float degrees) {
        if (degrees > 180) {
            return degrees - 360;
        }
        if (degrees < -180) {
            return degrees + 360;
        }
        return degrees;
    }
}
