/*
 * onStart fixes the corner and measures the finger's distance from it. onMove applies each step's
 * ratio to the host and makes the new distance the next reference. onEnd records the start and end
 * scale, with alignment, as one undo command, then always calls finishScale. Only the first
 * pointer is followed.
 */
package gesture;

import android.view.MotionEvent;
import android.view.View;

import app.geometry.IntPair;

import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.LabelResizeModel;

import labeleditor.history.CommandManager;
import labeleditor.history.ResizeCommand;

/**
 * Scales an element from its resize handle: the content grows or shrinks by the ratio of the
 * finger's distance from the fixed corner to the distance it had before. A scale that changed the
 * element is kept in the undo history.
 */
public class ScaleGesture implements GestureHandler {

    private final ScaleHost host;
    private float standardX;
    private float standardY;
    private float lastDistance;
    private LabelResizeModel startModel;
    private boolean scaled;

    public ScaleGesture(ScaleHost host) {
        this.host = host;
    }

    @Override
    public void onStart(MotionEvent event) {
        // Read once; the corner is treated as fixed for the whole gesture.
        standardX = host.getContentResizeStandardX();
        standardY = host.getContentResizeStandardY();
        lastDistance = distance(event);
        // Snapshot of scale and alignment before the gesture, the state undo returns to.
        startModel = new LabelResizeModel(host.getCurrentScale(), host.getAlignModelByResize());
        scaled = false;
    }

    @Override
    public void onMove(MotionEvent event) {
        float distance = distance(event);
        // A finger exactly on the corner gives distance 0; the step is skipped, avoiding a zero
        // scale or a division by zero.
        if (lastDistance <= 0 || distance <= 0) {
            return;
        }
        // Ratios are per step: 100 to 120 px gives 1.2, then 120 to 90 gives 0.75, a total of 0.9
        // from the start.
        float scale = distance / lastDistance;
        if (scale == 1) {
            return;
        }
        host.scaleBy(scale);
        // The new distance becomes the reference only after a step is applied.
        lastDistance = distance;
        scaled = true;
    }

    @Override
    public void onEnd(MotionEvent event) {
        // A touch that never changed the ratio leaves no undo entry.
        if (scaled && startModel != null) {
            LabelResizeModel endModel = new LabelResizeModel(host.getCurrentScale(), host.getAlignModelByResize());
            CommandManager.getInstance().push(new ResizeCommand(startModel, endModel, host));
        }
        // Called whether or not anything scaled.
        host.finishScale();
    }

    @Override
    public boolean consumesTouch() {
        return true;
    }

    /**
     * Straight-line distance from the fixed corner to the first pointer.
     */
    private float distance(MotionEvent event) {
        float dx = event.getX(0) - standardX;
        float dy = event.getY(0) - standardY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public interface ScaleHost extends ResizeCommand.ResizeCallback {

        /**
         * The corner that stays put while the element scales.
         */
        float getContentResizeStandardX();

        float getContentResizeStandardY();

        float getCurrentScale();

        void scaleBy(float scale);

        IntPair getAlignModelByResize();

        void finishScale();

        View getElementView();
    }
}
