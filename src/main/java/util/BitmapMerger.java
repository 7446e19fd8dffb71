/*
 * Stacks three bitmaps vertically into a new ARGB_4444 bitmap as wide as the middle one, on a
 * white background.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Merge bitmaps: stacks top, middle and bottom vertically on a white background.
 */
public class BitmapMerger {

  public static Bitmap mergeBitmaps(Bitmap top, Bitmap middle, Bitmap bottom) {
    Bitmap bitmap = Bitmap.createBitmap(
        middle.getWidth(),
        top.getHeight() +
            middle.getHeight() +
            bottom.getHeight(),
        Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.WHITE);
    // Middle starts at top's height and bottom at top plus middle; for example, heights 10, 50 and
    // 20 give an 80-pixel-tall result with bottom at y 60, and anything wider than middle is
    // clipped.
    canvas.drawBitmap(
        middle,
        0,
        top.getHeight(),
        null);
    canvas.drawBitmap(
        top,
        0,
        0,
        null);
    canvas.drawBitmap(
        bottom,
        0,
        top.getHeight() + middle.getHeight(),
        null);
    return bitmap;
  }

}
