package com.obbera.roaming.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake when the summed axes jump by more than MIN_FORCE at least MIN_DIRECTION_CHANGE
 * times, each change within 200 ms of the last, and the third or later change within 400 ms of the
 * first.
 */
public class ShakeListener implements SensorEventListener {

    /**
     * Minimum force
     */
    private static final int MIN_FORCE = 20;
    /**
     * Minimum times in a shake gesture
     */
    private static final int MIN_DIRECTION_CHANGE = 3;
    /**
     * Maximum pause between 2 shakes
     */
    private static final int MAX_PAUSE_BETWEEN_DIRECTION_CHANGE = 200;
    /**
     * Maximum allowed time for shake gesture
     */
    private static final int MAX_TOTAL_DURATION_OF_SHAKE = 400;
    /**
     * Time when the gesture started
     */
    private long mFirstDirectionChangeTime = 0;
    /**
     * Count how many direction changes we've found
     */
    private int mDirectionChangeCount = 0;
    /**
     * The last x position
     */
    private float lastX = 0;
    /**
     * The last y position
     */
    private float lastY = 0;
    /**
     * The last z position
     */
    private float lastZ = 0;
    /**
     * OnShakeListener that is called when shake is detected
     */
    private OnShakeListener mShakeListener;
    /**
     * Time when the last movement started
     */
    private long mLastDirectionChangeTime;

    /**
     * Interface for shake gesture.
     */
    public interface OnShakeListener {

        /**
         * Called when shake gesture is detected.
         */
        void onShake();
    }

    /**
     * Sets the shake listener.
     */
    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    /**
     * Called when there's a new sensor event.
     */
    @Override
    public void onSensorChanged(SensorEvent se) {
        // get sensor data
        float x = se.values[SensorManager.DATA_X];
        float y = se.values[SensorManager.DATA_Y];
        float z = se.values[SensorManager.DATA_Z];

        // calculate movement
        float totalMovement = Math.abs(x + y + z - lastX - lastY - lastZ);

        if (totalMovement > MIN_FORCE) {
        	
            // get time
            long now = System.currentTimeMillis();

            // store first movement time
            if (mFirstDirectionChangeTime == 0) {
                // Setting both times makes lastChangeWasAgo 0, so this movement counts as the
                // first change.
                mFirstDirectionChangeTime = now;
                mLastDirectionChangeTime = now;
            }

            // check if the last movement was not long ago
            long lastChangeWasAgo = now - mLastDirectionChangeTime;
            // A gap of 200 ms or more resets the gesture, and the late movement itself is not
            // counted.
            if (lastChangeWasAgo < MAX_PAUSE_BETWEEN_DIRECTION_CHANGE) {

                // store movement data
                mLastDirectionChangeTime = now;
                mDirectionChangeCount++;

                // store last sensor data
                lastX = x;
                lastY = y;
                lastZ = z;

                // check how many movements are so far
                if (mDirectionChangeCount >= MIN_DIRECTION_CHANGE) {

                    // check total duration
                    long totalDuration = now - mFirstDirectionChangeTime;
                    // Past 400 ms nothing resets here. Every later change is also too late, so no
                    // shake fires until a 200 ms gap clears the state.
                    if (totalDuration < MAX_TOTAL_DURATION_OF_SHAKE) {
                        // No null check: setOnShakeListener must be called before events arrive.
                        mShakeListener.onShake();
                        resetShakeParameters();
                    }
                }

            } else {
            	
                resetShakeParameters();
            }
        }
    }

    /**
     * Resets the shake parameters to their default values.
     */
    private void resetShakeParameters() {
        mFirstDirectionChangeTime = 0;
        mDirectionChangeCount = 0;
        mLastDirectionChangeTime = 0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }
}
