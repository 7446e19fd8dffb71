// Stand-in for the native image engine libmmj_img_alg_core.so behind MMJImgAlgCore, which this
// machine does not have. It is installed as a Robolectric shadow (src/test/resources/
// robolectric.properties), so under the host the engine's entry points run here instead: the
// library is not loaded, the threshold calls turn the model's bitmap into black and white dots in
// place, and the printer call packs those dots into printer rows (1 bit a dot, first dot in the
// highest bit, 1 = black, each row whole bytes). Page detection finds no edges: it gives the whole
// picture as the page's corners (top left, top right, bottom right, bottom left); the perspective
// call straightens the marked quadrilateral into a new bitmap that the model then holds, as the
// engine does. Entry points not written here give 0 / null.
package com.lanlavo.algorithm.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.lanlavo.algorithm.m.MMJImgAlgModel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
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
        // the print path passes 0, leaving the cut to the engine: mid-grey
        return cutAt(model, threshold > 0 ? threshold : 128, 255);
    }

    @Implementation
    protected static int MMJ_Threshold(MMJImgAlgModel model, int sensitivity, int level, int slope) {
        // the sensitivity moves the engine's mid-grey cut: the picture editor passes its contrast
        // slider's offset (0 by default); the print paths pass 255 or 200, where every dot short
        // of white is black
        return cutAt(model, Math.min(128 + sensitivity, 255), level);
    }

    private static int cutAt(MMJImgAlgModel model, int cut, int level) {
        if (model == null) return MMJ_PARAMETER;
        Bitmap bitmap = model.getOriginBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] gray = grayOf(bitmap);
        int white = 0xFF000000 | (level << 16) | (level << 8) | level;
        int[] out = new int[w * h];
        for (int i = 0; i < out.length; i++) {
            out[i] = gray[i] < cut ? 0xFF000000 : white;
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

    @Implementation
    protected static int[][] MMJGetSuctionSidePointByLsd(MMJImgAlgModel model) {
        if (model == null) return null;
        Bitmap bitmap = model.getOriginBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return new int[][]{{0, w, w, 0}, {0, 0, h, h}};
    }

    @Implementation
    protected static int MMJGetPerspectiveImg(MMJImgAlgModel model, int[][] points) {
        if (model == null || points == null || points.length != 2 || points[0].length < 4 || points[1].length < 4) {
            return MMJ_PARAMETER;
        }
        float[] src = new float[8];
        for (int i = 0; i < 4; i++) {
            src[2 * i] = points[0][i];
            src[2 * i + 1] = points[1][i];
        }
        int w = Math.round(Math.max(distance(src, 0, 1), distance(src, 3, 2)));
        int h = Math.round(Math.max(distance(src, 0, 3), distance(src, 1, 2)));
        if (w < 1 || h < 1) return MMJ_PARAMETER;
        Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(src, 0, new float[]{0, 0, w, 0, w, h, 0, h}, 0, 4)) return MMJ_PARAMETER;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(model.getOriginBitmap(), matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        try {
            // the engine sets the model's bitmap field from native code
            Field field = MMJImgAlgModel.class.getDeclaredField("originBitmap");
            field.setAccessible(true);
            field.set(model, out);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        model.width = w;
        model.height = h;
        model.resultCode = MMJ_SUCCESS;
        return MMJ_SUCCESS;
    }

    private static float distance(float[] pts, int a, int b) {
        return (float) Math.hypot(pts[2 * a] - pts[2 * b], pts[2 * a + 1] - pts[2 * b + 1]);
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
