/*
 * Stateless handler whose callbacks do nothing. It reports that it does not consume the touch, so
 * the editor draws no guide lines.
 */
package gesture;

import android.view.MotionEvent;

/**
 * Takes the touch of a locked element and changes nothing.
 */
public class NoOpGesture implements GestureHandler {

    @Override
    public void onStart(MotionEvent event) {
    }

    @Override
    public void onMove(MotionEvent event) {
    }

    @Override
    public void onEnd(MotionEvent event) {
    }

    @Override
    public boolean consumesTouch() {
        return false;
    }
}
