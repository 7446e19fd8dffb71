// Stand-in for Luban (top.zibin.luban), the image compressor. Luban.with(context).load(path)
// .setTargetDir(dir).get() compresses each image into the target directory (the cache directory when
// none is given): decoded at a reduced sample size so its long side stays near 1280 px, turned
// upright from its EXIF orientation, and written as JPEG at quality 60 (PNG stays PNG). Images of at
// most 100 KB are returned as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Luban {

    private static final long IGNORE_BYTES = 100 * 1024;
    private static final int TARGET_LONG_SIDE = 1280;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private String targetDir;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /** Compresses every loaded image, in order, and returns the resulting files. */
        public List<File> get() throws IOException {
            List<File> results = new ArrayList<>();
            for (String path : paths) {
                results.add(compress(new File(path)));
            }
            return results;
        }

        private File compress(File source) throws IOException {
            if (!source.exists()) {
                throw new IOException("No image at " + source.getPath());
            }
            if (source.length() <= IGNORE_BYTES) {
                return source;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("Not an image: " + source.getPath());
            }
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while half the long side still reaches 1280, so a 5000 px
            // side gets 2 (5000 / 4 = 1250 stops it); Luban instead picks it from fixed long-side
            // bands and the aspect ratio.
            while (longSide / (options.inSampleSize * 2) >= TARGET_LONG_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + source.getPath());
            }
            // Any format is turned upright here; Luban rotates only JPEGs.
            bitmap = rotateUpright(source, bitmap);
            boolean png = "image/png".equals(bounds.outMimeType);
            // With no target directory the files go straight into the cache directory, not into
            // Luban's luban_disk_cache folder inside it.
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Cannot make " + dir.getPath());
            }
            File target = new File(dir, String.format(Locale.US, "%d%d.%s",
                    System.currentTimeMillis(), (int) (Math.random() * 1000), png ? "png" : "jpg"));
            try (FileOutputStream out = new FileOutputStream(target)) {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, out);
            } finally {
                bitmap.recycle();
            }
            return target;
        }

        private static Bitmap rotateUpright(File source, Bitmap bitmap) {
            int degrees;
            try {
                ExifInterface exif = new ExifInterface(source.getPath());
                degrees = exif.getRotationDegrees();
            } catch (IOException e) {
                degrees = 0;
            }
            if (degrees == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        }
    }
}
