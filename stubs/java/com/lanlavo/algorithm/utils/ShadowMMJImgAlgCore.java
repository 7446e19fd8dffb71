// Stand-in for the native image engine libmmj_img_alg_core.so behind MMJImgAlgCore, which this
// machine does not have. It is installed as a Robolectric shadow (src/test/resources/
// robolectric.properties), so under the host the engine's entry points run here instead: the
// library is not loaded, the threshold calls turn the model's bitmap into black and white dots in
// place, and the printer call packs those dots into printer rows (1 bit a dot, first dot in the
// highest bit, 1 = black, each row whole bytes). Entry points not written here give 0 / null.
package com.lanlavo.algorithm.utils;

import android.graphics.Bitmap;

import com.lanlavo.algorithm.m.MMJImgAlgModel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(value = MMJImgAlgCore.class, isInAndroidSdk = false)
public class ShadowMMJImgAlgCore {

    private static final int MMJ_SUCCESS = 0;
    private static final int MMJ_PARAMETER = 3;

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded
    }

    @Implementation
    protected static int MMJ_TextBinary(MMJImgAlgModel model, int threshold) {
        return MMJ_Threshold(model, threshold, 255, 0);
    }

    @Implementation
    protected static int MMJ_Threshold(MMJImgAlgModel model, int sensitivity, int level, int slope) {
        if (model == null) return MMJ_PARAMETER;
        Bitmap bitmap = model.getOriginBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] gray = grayOf(bitmap);
        int white = 0xFF000000 | (level << 16) | (level << 8) | level;
        int[] out = new int[w * h];
        for (int i = 0; i < out.length; i++) {
            out[i] = gray[i] < sensitivity ? 0xFF000000 : white;
        }
        writeBack(bitmap, out);
        model.resultCode = MMJ_SUCCESS;
        return MMJ_SUCCESS;
    }

    @Implementation
    protected static byte[] MMJ_PrinterImgBinData(MMJImgAlgModel model, int[][] points, int centeringLeft,
                                                  int printerWidth, int rotation) {
        if (model == null) return null;
        Bitmap bitmap = model.getOriginBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] gray = grayOf(bitmap);
        int rowBytes = (w + 7) / 8;
        byte[] data = new byte[rowBytes * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (gray[y * w + x] < 128) {
                    data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    /** Luminance 0..255 of each pixel, transparent parts counted as white paper. */
    static int[] grayOf(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int a = (p >>> 24) & 0xff;
            int gray = (((p >> 16) & 0xff) * 30 + ((p >> 8) & 0xff) * 59 + (p & 0xff) * 11) / 100;
            pixels[i] = 255 - a * (255 - gray) / 255;
        }
        return pixels;
    }

    /** The engine writes into the bitmap it was given, mutable or not. */
    private static void writeBack(Bitmap bitmap, int[] argb) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (bitmap.isMutable()) {
            bitmap.setPixels(argb, 0, w, 0, 0, w, h);
            return;
        }
        Bitmap copy = Bitmap.createBitmap(w, h, bitmap.getConfig());
        copy.setPixels(argb, 0, w, 0, 0, w, h);
        ByteBuffer buffer = ByteBuffer.allocate(copy.getByteCount());
        copy.copyPixelsToBuffer(buffer);
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
    }
}
