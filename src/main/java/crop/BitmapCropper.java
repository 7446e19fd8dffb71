/*
 * Converts between Point arrays and the engine's two-row int arrays, so the output of
 * detectCorners can go straight back into crop.
 */
package crop;

import android.graphics.Bitmap;
import android.graphics.Point;

import imaging.BitmapBatchProcessor;

/**
 * Four-corner crop of a scanned page through the image engine: detectCorners finds the page's
 * corners, crop cuts the quadrilateral out and straightens it. Points go to and come from the
 * engine as a 2 x 4 array of x and y values, in the engine's order.
 */
public class BitmapCropper {

    /**
     * The page corners, or null when the engine finds none.
     */
    public static Point[] detectCorners(Bitmap bitmap) {
        int[][] points = BitmapBatchProcessor.getSuctionSidePoints(bitmap);
        // Anything but two rows of at least four values counts as no corners; values past the
        // fourth are ignored.
        if (points == null || points.length != 2 || points[0].length < 4 || points[1].length < 4) {
            return null;
        }
        Point[] corners = new Point[4];
        for (int i = 0; i < 4; i++) {
            // Row 0 holds x and row 1 holds y, so corner i is (points[0][i], points[1][i]).
            corners[i] = new Point(points[0][i], points[1][i]);
        }
        return corners;
    }

    /**
     * Without four corners the bitmap is returned as it is.
     */
    public static Bitmap crop(Bitmap bitmap, Point[] corners) {
        if (bitmap == null || corners == null || corners.length != 4) {
            return bitmap;
        }
        int[][] points = new int[2][4];
        for (int i = 0; i < 4; i++) {
            // One missing corner makes the whole crop fall back to the uncropped bitmap.
            if (corners[i] == null) {
                return bitmap;
            }
            points[0][i] = corners[i].x;
            points[1][i] = corners[i].y;
        }
        return BitmapBatchProcessor.correctPerspective(bitmap, points);
    }
}
