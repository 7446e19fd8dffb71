/*
 * Static helpers that decode image files at reduced size and turn bitmaps into dithered output.
 * ditherBitmap maps three algorithm switches to a mode number and copies the bitmap. It then
 * passes the copy through applyFilter and applyNative to BitmapBatchProcessor.filterBitmap.
 * ditherInPlace instead runs ImgDither.text over the raw pixel bytes and writes them back into the
 * same bitmap. countPixels hands a mutable copy, not the source, to BitmapBatchProcessor.
 */
package bitmap.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanlavo.algorithm.comm.Image;
import com.lanlavo.algorithm.utils.ImgDither;

import java.nio.ByteBuffer;

import app.AppConfig;
import imaging.BitmapBatchProcessor;

public class BitmapUtils {
    public static Bitmap decodeSampled(String imgPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and loads no pixels, so the sample
        // size can be chosen before the real decode.
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imgPath, opts);

        opts.inSampleSize = cn.lanlavo.international.utils.BitmapUtils.calculateInSampleSize(opts.outWidth, opts.outHeight, 1000, 1000 * 2000);

        // This flag must be cleared, or the second decodeFile would again return no bitmap.
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, opts);
    }


    private static Bitmap applyFilter(Bitmap source, int level, int threshold, int threadCount, int mFlag, int thin) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        return applyNative(source, level, threshold, threadCount, mFlag, thin);
    }

    public static Bitmap ditherBitmap(Bitmap source, boolean isBayer, boolean isXDither, boolean isFloyd,
                                      int sharpenLevel, int threshold, int threadCount,
                                      boolean isWhiteThin) {
        // Dither mode from the enabled algorithms; 4 when all three are on
        int mFlag = 4;

        // Any case with isFloyd on keeps 4. Otherwise Bayer plus X gives 3, Bayer alone 2, X alone
        // 1 and none 0. Example: isBayer true, isXDither false, isFloyd false gives 2.
        if (isBayer) {
            if (isXDither) {
                if (!isFloyd) {
                    mFlag = 3;
                }
            } else if (!isFloyd) {
                mFlag = 2;
            }
        } else if (isXDither) {
            if (!isFloyd) {
                mFlag = 1;
            }
        } else if (!isFloyd) {
            mFlag = 0;
        }

        // The filter works on a mutable copy in AppConfig.bitmapConfig, so the caller's bitmap is
        // left as is. isWhiteThin is passed on as 1 or 0.
        Bitmap newBitmap = source.copy(AppConfig.bitmapConfig, true);
        return applyFilter(newBitmap, sharpenLevel, threshold, threadCount, mFlag, isWhiteThin ? 1 : 0);
    }

    public static Bitmap ditherInPlace(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        byte[] rawPixelBytes = app.util.BitmapUtils.bitmapToRawBytes(bitmap);
        Image img = new Image();
        img.width = bitmap.getWidth();
        img.height = bitmap.getHeight();
        img.imgBytes = rawPixelBytes;
        byte[] resultBytes = ImgDither.text(rawPixelBytes, img);
        ByteBuffer byteBuffer = ByteBuffer.wrap(resultBytes);
        // The result bytes must be at least as large as the bitmap's pixel data, or
        // copyPixelsFromBuffer throws.
        bitmap.copyPixelsFromBuffer(byteBuffer);
        byteBuffer.position(0);
        byteBuffer.clear();
        System.gc();
        // Returns the same instance it was given, now holding the dithered pixels.
        return bitmap;
    }

    public static int countPixels(Bitmap source, int type) {
        Bitmap newBitmap = source.copy(AppConfig.bitmapConfig, true);
        return BitmapBatchProcessor.isToPrintByFont(newBitmap, type);
    }

    private static Bitmap applyNative(Bitmap source, int level, int threshold, int threadCount, int mFlag, int thin) {
        return BitmapBatchProcessor.filterBitmap(source, level, threshold, threadCount, mFlag, thin);
    }
}
