/*
 * Turns a bitmap into packed print data in two steps: process picks a per-mode transform from
 * BitmapBatchProcessor, then getPrinterBinData packs the result for the given width. The callback
 * form runs both steps, while the one-argument form skips processing. Modes without a case, such
 * as 0 or 1, pass the bitmap through unchanged.
 */
package codec;

import android.graphics.Bitmap;

import imaging.BitmapBatchProcessor;

/**
 * Turns a bitmap into the printer's 1-bit data: processed by mode (2 binarised, 3 text binary,
 * 4 threshold, 5 grey) and packed for the print head width.
 */
public class BitmapEncoder {

    public interface Callback {
        void onEncoded(byte[] data);
    }

    /**
     * Delivers nothing and raises nothing when processing yields null or a recycled bitmap, or
     * when packing yields null, so the callback runs at most once.
     */
    public static void encode(Bitmap bitmap, int width, int mode, Callback callback) {
        Bitmap processed = process(bitmap, mode);
        if (processed == null || processed.isRecycled()) {
            return;
        }
        byte[] data = BitmapBatchProcessor.getPrinterBinData(processed, null, width);
        if (data != null && callback != null) {
            callback.onEncoded(data);
        }
    }

    /**
     * The bitmap as it is, packed for its own width.
     */
    public static byte[] encode(Bitmap bitmap) {
        return BitmapBatchProcessor.getPrinterBinData(bitmap, null, bitmap.getWidth());
    }

    public static Bitmap process(Bitmap bitmap, int mode) {
        switch (mode) {
            case 2:
                return BitmapBatchProcessor.printBinary(bitmap, null);
            case 3:
                return BitmapBatchProcessor.applyTextBinary(bitmap, 0);
            case 4:
                return BitmapBatchProcessor.threshold(bitmap, 255, 4);
            case 5:
                return BitmapBatchProcessor.toGrayscale(bitmap);
            default:
                return bitmap;
        }
    }
}
