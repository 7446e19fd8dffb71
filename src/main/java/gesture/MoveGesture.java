/*
 * onStart stores the finger position and the element's alignment, and onMove hands whole-pixel
 * deltas to the host. onEnd pushes an AlignChangeCommand from the stored alignment to the current
 * one. Unlike the resize gestures, it makes no finish call on the host.
 */
package gesture;

import android.view.MotionEvent;
import android.view.View;

import app.geometry.IntPair;

import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.LabelAlignItemModel;

import labeleditor.history.AlignChangeCommand;
import labeleditor.history.CommandManager;

/**
 * Drags an element by the distance the finger moves; a drag that moved it is kept in the undo
 * history.
 */
public class MoveGesture implements GestureHandler {

    private final MoveHost host;
    private float lastX;
    private float lastY;
    private IntPair startAlign;
    private boolean moved;

    public MoveGesture(MoveHost host) {
        this.host = host;
    }

    @Override
    public void onStart(MotionEvent event) {
        lastX = event.getX(0);
        lastY = event.getY(0);
        startAlign = host.getAlignModel();
        moved = false;
    }

    @Override
    public void onMove(MotionEvent event) {
        // Truncated to whole pixels; a move of under a pixel on both axes is skipped and adds up
        // with later ones.
        int dx = (int) (event.getX(0) - lastX);
        int dy = (int) (event.getY(0) - lastY);
        if (dx == 0 && dy == 0) {
            return;
        }
        // The returned margins are not used here.
        host.computeAlignModel(dx, dy);
        // Only the applied pixels move the last position, so fractions carry over: a move from 5
        // to 7.6 applies 2 and leaves last at 7.
        lastX += dx;
        lastY += dy;
        moved = true;
    }

    @Override
    public void onEnd(MotionEvent event) {
        // No undo entry for a touch that never moved the element.
        if (!moved || startAlign == null) {
            return;
        }
        CommandManager.getInstance().push(new AlignChangeCommand(startAlign, host.getAlignModel(), host));
    }

    @Override
    public boolean consumesTouch() {
        return true;
    }

    public interface MoveHost extends AlignChangeCommand.AlignChangeCallback {

        /**
         * Moves the element by dx, dy and returns its margins before and after.
         */
        LabelAlignItemModel computeAlignModel(int dx, int dy);

        IntPair getAlignModel();

        View getTargetView();
    }
}
