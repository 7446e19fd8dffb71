/*
 * Runs synchronously: the callback fires on the caller's thread before convert returns, and is
 * skipped when processing yields null.
 */
package convert;

import android.graphics.Bitmap;

import codec.BitmapEncoder;

/**
 * Prepares a bitmap for printing: scaled to the print head width and processed by print mode
 * (see BitmapEncoder).
 */
public class BitmapConverter {

    public interface Callback {
        void onConverted(Bitmap bitmap);
    }

    public static void convert(Bitmap bitmap, int width, int mode, Callback callback) {
        // The height uses integer math: 800 x 600 to width 384 gives 600 x 384 / 800 = 288. A
        // non-positive width leaves the bitmap unscaled.
        Bitmap scaled = bitmap.getWidth() == width || width <= 0 ? bitmap
                : Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
        Bitmap processed = BitmapEncoder.process(scaled, mode);
        if (processed != null && callback != null) {
            callback.onConverted(processed);
        }
    }
}
