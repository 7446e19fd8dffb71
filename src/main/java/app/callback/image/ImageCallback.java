/*
 * Render results arrive either through onBitmap with the image or through onText with the reason.
 */
package app.callback.image;

import android.graphics.Bitmap;

/**
 * Result of rendering the editor to an image: the bitmap, or a message saying why there is none.
 */
public interface ImageCallback {

    void onText(String text);

    void onBitmap(Bitmap bitmap);
}
