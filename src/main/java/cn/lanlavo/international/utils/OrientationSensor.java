/*
 * Wraps an OrientationEventListener and folds its degree readings into a two-value state. The
 * ProgressCallback hears only about changes of that state, and only between start and stop.
 */
package cn.lanlavo.international.utils;

import android.content.Context;
import android.view.OrientationEventListener;

import bitmap.process.ProgressCallback;

/**
 * Watches how the device is held while started and tells the callback when that changes: upright
 * (hideProgress) or turned on its side (showProgress). Readings within 45 degrees of upright or
 * upside down count as upright, the rest as sideways.
 */
public class OrientationSensor {
    private static final int UNKNOWN = -1;
    private static final int PORTRAIT = 0;
    private static final int LANDSCAPE = 1;

    private final OrientationEventListener listener;
    private ProgressCallback callback;
    private int state = UNKNOWN;

    public OrientationSensor(Context context) {
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Example bands: 30 and 180 are upright, while 90 and 270 are sideways. The edges
                // 45, 135, 225 and 315 count as upright, and 46 counts as sideways.
                boolean upright = orientation <= 45 || orientation >= 315 || (orientation >= 135 && orientation <= 225);
                int newState = upright ? PORTRAIT : LANDSCAPE;
                // Readings that keep the same state are dropped, so the callback fires once per
                // change, not once per reading.
                if (newState == state) {
                    return;
                }
                // The state is updated even when there is no callback, so a callback set later
                // first hears of the next change.
                state = newState;
                if (callback == null) {
                    return;
                }
                if (upright) {
                    callback.hideProgress();
                } else {
                    callback.showProgress();
                }
            }
        };
    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // Resetting to UNKNOWN makes the first reading after start always reach the callback. On a
        // device that cannot detect orientation the listener stays off and nothing is reported.
        state = UNKNOWN;
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void stop() {
        listener.disable();
    }
}
