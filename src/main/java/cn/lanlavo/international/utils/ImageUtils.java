/*
 * Draws two bitmaps into a new ARGB bitmap sized to hold both: the first at the top-left, the
 * second below it or to its right. A missing input makes the other come back unchanged.
 */
package cn.lanlavo.international.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Joins two bitmaps into one on a white ground: one above the other (vertical) or side by side.
 */
public class ImageUtils {

    public static Bitmap combine(Bitmap first, Bitmap second, boolean vertical) {
        // With one input null, the other is returned as is, with no new bitmap made. Both null
        // gives null.
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        // Example: vertical 100x50 over 80x30 gives 100x80, and side by side gives 180x50. Corners
        // that neither bitmap covers stay white.
        int width = vertical ? Math.max(first.getWidth(), second.getWidth()) : first.getWidth() + second.getWidth();
        int height = vertical ? first.getHeight() + second.getHeight() : Math.max(first.getHeight(), second.getHeight());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(first, 0, 0, null);
        if (vertical) {
            canvas.drawBitmap(second, 0, first.getHeight(), null);
        } else {
            canvas.drawBitmap(second, first.getWidth(), 0, null);
        }
        return result;
    }
}
