/*
 * Contract for one gesture: onStart is called once, onMove for each move, and onEnd once.
 * Implementations set their starting state in onStart and depend on it coming first.
 */
package gesture;

import android.view.MotionEvent;

/**
 * Drives one touch gesture on a label element, from the first finger down to the last one up.
 * Events are in the coordinates of the editor that holds the element.
 */
public interface GestureHandler {

    void onStart(MotionEvent event);

    void onMove(MotionEvent event);

    void onEnd(MotionEvent event);

    /**
     * Whether the gesture changes the element, so the editor draws its guide lines meanwhile.
     */
    boolean consumesTouch();
}
