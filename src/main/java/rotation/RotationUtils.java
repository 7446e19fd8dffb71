/*
 * Two static answers for the print preview: the rotation of a card image, and whether the user may
 * turn the preview.
 */
package rotation;

import android.graphics.Bitmap;

/**
 * Rotation of a saved card image for the print preview. Cards are saved landscape (CardSavePresenter
 * turns portrait images flat), so a landscape image is turned 90 degrees to run along the paper.
 */
public class RotationUtils {

    public static int getBitmapRotation(int templateDirection, Bitmap bitmap) {
        // Decided by the bitmap's shape alone: 800×600 gives 90, 600×800 gives 0, and a square
        // counts as landscape and also gives 90.
        return bitmap.getWidth() >= bitmap.getHeight() ? 90 : 0;
    }

    /**
     * The user may turn the preview by hand on every printer.
     */
    public static boolean isRotatable() {
        return true;
    }
}
