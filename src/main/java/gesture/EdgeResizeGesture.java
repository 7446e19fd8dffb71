/*
 * onStart records the finger position and a snapshot of the content's size and alignment. onMove
 * passes whole-pixel deltas along the line direction to the host. onEnd records a second snapshot
 * as an undo command when anything changed, and always tells the host the resize is over. Only the
 * first pointer is followed.
 */
package gesture;

import android.view.MotionEvent;
import android.view.View;

import app.geometry.IntPair;

import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.LabelChangeWidthModel;

import labeleditor.history.CommandManager;
import labeleditor.history.WidthChangeCommand;

/**
 * Widens or narrows a text element from its edge handle by the distance the finger moves along
 * the text's line direction; a change is kept in the undo history.
 */
public class EdgeResizeGesture implements GestureHandler {

    private final EdgeResizeHost host;
    private float lastX;
    private float lastY;
    private LabelChangeWidthModel startModel;
    private boolean resized;

    public EdgeResizeGesture(EdgeResizeHost host) {
        this.host = host;
    }

    @Override
    public void onStart(MotionEvent event) {
        lastX = event.getX(0);
        lastY = event.getY(0);
        // Taken before any change, as the state undo returns to.
        startModel = currentModel();
        resized = false;
    }

    @Override
    public void onMove(MotionEvent event) {
        // Deltas are truncated to whole pixels.
        int dx = (int) (event.getX(0) - lastX);
        int dy = (int) (event.getY(0) - lastY);
        int offset = host.isHorizontal() ? dx : dy;
        // Below one pixel the last position is not moved, so slow drags add up until they cross a
        // pixel.
        if (offset == 0) {
            return;
        }
        host.resizeBy(offset);
        // The last position moves by the applied whole pixels only, keeping the fraction. A move
        // from 10 to 12.7 applies 2 and leaves last at 12, so moving on to 13.4 applies 1 more.
        // Both axes advance even though only one drives the resize.
        lastX += dx;
        lastY += dy;
        resized = true;
    }

    @Override
    public void onEnd(MotionEvent event) {
        // A touch without movement leaves no undo entry.
        if (resized && startModel != null) {
            CommandManager.getInstance().push(new WidthChangeCommand(startModel, currentModel(), host));
        }
        // Called whether or not the width changed.
        host.finishResize();
    }

    @Override
    public boolean consumesTouch() {
        return true;
    }

    /**
     * Snapshot of the content view's current size plus the host's alignment, used for both ends of
     * the undo command.
     */
    private LabelChangeWidthModel currentModel() {
        View content = host.getContentView();
        return new LabelChangeWidthModel(content.getWidth(), content.getHeight(), host.getAlignModelByChangeWidth());
    }

    public interface EdgeResizeHost extends WidthChangeCommand.WidthChangeCallback {

        /**
         * Changes the text width by offset pixels along its lines.
         */
        void resizeBy(int offset);

        boolean isHorizontal();

        View getContentView();

        IntPair getAlignModelByChangeWidth();

        void finishResize();

        /**
         * The text box's extent on screen, with width and height swapped when it is turned.
         */
        int getContainerViewWidth();

        int getContainerViewHeight();
    }
}
