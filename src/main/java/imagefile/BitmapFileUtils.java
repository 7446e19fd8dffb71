/*
 * Saves a bitmap as lossless PNG into a "print" folder under the cache directory, optionally
 * rescaled, and recycles the scaled copy and, on request, the source.
 */
package imagefile;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.lanlavo.international.app.BaseApplication;

/**
 * Writes page bitmaps to files in the app's cache for printing.
 */
public class BitmapFileUtils {

    /**
     * Saves the bitmap as PNG under the cache's "print" folder, scaled to width when width is
     * positive and differs, and returns the file's path. With recycle the source bitmap is recycled
     * once written.
     */
    public static String saveBitmap(String fileName, Bitmap bitmap, boolean recycle, int width) throws IOException {
        // A null or already recycled bitmap yields null instead of a path, so callers must check
        // the result.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = new File(BaseApplication.getInstance().getCacheDir(), "print");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Bitmap out = bitmap;
        if (width > 0 && bitmap.getWidth() != width) {
            // Height keeps the aspect ratio: an 800x600 bitmap at width 400 gives round(600 * 0.5)
            // = 300, and Math.max keeps very flat images at least one pixel tall.
            int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
            out = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        // An existing file with the same name is overwritten.
        File file = new File(dir, fileName);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } finally {
            if (out != bitmap) {
                out.recycle();
            }
            if (recycle) {
                bitmap.recycle();
            }
        }
        return file.getAbsolutePath();
    }
}
