/*
 * Keeps one rotation step and derives from it the gravity of the handle corner and the sides on
 * which the fixed corner lies. The anchor is always the corner diagonal to the corner that
 * getGravity returns, e.g. step 1 puts the handle bottom-left and the anchor top-right.
 */
package app.gravity;

import android.view.Gravity;

/**
 * Where an element's handles sit for a rotation step (quarter turns clockwise): the handle starts
 * at the bottom-right corner and turns with the element; the corner opposite the handle stays put
 * while the element is scaled.
 */
public class RotationState {

    private int step;

    public void setStep(int step) {
        // Wraps any int into 0-3, negatives included: 5 gives 1, and -1 gives ((-1 % 4) + 4) % 4 =
        // 3.
        this.step = ((step % 4) + 4) % 4;
    }

    public int getStep() {
        return step;
    }

    /**
     * Gravity of the handle corner.
     */
    public int getGravity() {
        switch (step) {
            case 1:
                return Gravity.START | Gravity.BOTTOM;
            case 2:
                return Gravity.START | Gravity.TOP;
            case 3:
                return Gravity.END | Gravity.TOP;
            default:
                return Gravity.END | Gravity.BOTTOM;
        }
    }

    public boolean isAnchorLeft() {
        return step == 0 || step == 3;
    }

    public boolean isAnchorTop() {
        return step == 0 || step == 1;
    }

    /**
     * 1 where the fixed corner is on the right, so a width change moves the element by the
     * change; 0 where it is on the left.
     */
    public int getFactorX() {
        return isAnchorLeft() ? 0 : 1;
    }

    /**
     * The same rule applies vertically: 1 for steps 2 and 3, where the handle is at the top and
     * the fixed corner at the bottom.
     */
    public int getFactorY() {
        return isAnchorTop() ? 0 : 1;
    }
}
