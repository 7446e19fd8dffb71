/*
 * Copies the image behind a Uri into the app's temp folder with FileUtils2 and then decodes that
 * copy in two passes: one that reads only the size, and one that decodes the pixels with the
 * chosen sample size. compressToFile also re-encodes the result as a quality-80 JPEG in the same
 * folder.
 */
package cn.lanlavo.international.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.config3.AppConstants;
import app.util.BitmapUtils;
import app.util.FileUtils2;

/**
 * Loads picked images at a reduced size: decoded with a sample size that keeps the long side
 * near MAX_SIDE, and, when asked, turned upright from their EXIF orientation.
 */
public class ImageCompressor {
    /**
     * Long-side threshold in pixels used when choosing the sample size.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * One of the two is called: onBitmapReady with the first picked image, or, when it cannot be
     * decoded, onFileReady with the copy of it (empty when it could not be copied either).
     */
    public interface ImageCallback {
        void onBitmapReady(Bitmap bitmap);

        void onFileReady(String path);
    }

    public static void compress(Context context, List<Uri> uris, ImageCallback callback) {
        // Only the first Uri is used, so the list must hold at least one entry; a failed copy
        // yields a path that compress turns into null.
        String path = FileUtils2.copyUriToFile(context, tempDir(), uris.get(0));
        Bitmap bitmap = compress(context, path, true);
        if (bitmap != null) {
            callback.onBitmapReady(bitmap);
        } else {
            callback.onFileReady(path);
        }
    }

    public static Bitmap compress(Context context, String path, boolean upright) {
        // An empty path or a missing file returns null before any decoding.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding allocates no pixels and only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // For a long side of 4000: 4000/2=2000 ≥ 1280 makes sample 2, then 4000/4=1000 < 1280
        // stops, so the decoded long side is 2000. A side of 2000 stays at sample 1, and an
        // unreadable file (outWidth -1) also leaves sample 1.
        while (side / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null && upright) {
            // Passes the file path along with the bitmap so that BitmapUtils can read that file's
            // EXIF orientation.
            bitmap = BitmapUtils.rotateBitmapByExif(bitmap, path, true);
        }
        return bitmap;
    }

    /**
     * Writes the reduced image as a JPEG in the temp folder; returns its path, or null when the
     * image cannot be read or written.
     */
    public static String compressToFile(Context context, Uri uri, boolean upright) {
        String source = FileUtils2.copyUriToFile(context, tempDir(), uri);
        Bitmap bitmap = compress(context, source, upright);
        if (bitmap == null) {
            return null;
        }
        // A millisecond timestamp in the name keeps each call from overwriting the previous
        // output.
        File target = new File(tempDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return null;
        }
        return target.getPath();
    }

    private static String tempDir() {
        File dir = new File(AppConstants.StoragePaths.rootDir + AppConstants.StoragePaths.tmpSubdir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly.
        return dir.getPath() + File.separator;
    }
}
