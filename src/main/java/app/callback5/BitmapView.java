/*
 * Passes a bitmap and its target width and height in pixels to a view.
 */
package app.callback5;

import android.graphics.Bitmap;

public interface BitmapView {
    void showBitmap(Bitmap bitmap, int widthPx, int heightPx);
}
