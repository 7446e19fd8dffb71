/*
 * Stateless bitmap helpers. Most public names are aliases that call one worker: rotate, flip,
 * scaleToWidth, scaleBitmap, prepareBitmap, appendBitmap, toBase64 or getExifInfo. Transforms make
 * a new bitmap with Bitmap.createBitmap or a Canvas and hand it to done, which applies the recycle
 * rule in one place: a source is recycled only when a separate result exists. cropBitmap chains a
 * crop and a rotate, recycling only its own intermediate bitmap. applyBrightnessContrast and
 * appendBitmap build their result on a Canvas and leave the source's fate to their own rules.
 */
package cn.lanlavo.international.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap operations. Where a method takes "recycle", true recycles the source once a new bitmap
 * has been made from it (the source is kept when it is returned unchanged).
 */
public class BitmapUtils {

    /**
     * Largest side a bitmap is prepared to, the common GPU texture limit.
     */
    private static final int MAX_SIDE = 4096;

    /**
     * The orientation an image file asks for: the angle to turn the decoded bitmap by (0, 90,
     * 180 or 270), under each of the names the callers use.
     */
    public static class ExifInfo {
        public int rotation;
        public int degrees;
        public int degree;

        ExifInfo(int angle) {
            rotation = angle;
            degrees = angle;
            degree = angle;
        }
    }

    /**
     * A cropped bitmap.
     */
    public static class CropResult {
        public final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private static Bitmap done(Bitmap source, Bitmap result, boolean recycle) {
        // Skips the recycle when the result is the source itself (nothing was changed) or the
        // source is already recycled, so a bitmap is never recycled twice.
        if (recycle && result != source && source != null && !source.isRecycled()) {
            source.recycle();
        }
        return result;
    }

    // ---------------------------------------------------------------- rotate and mirror

    public static Bitmap rotate(Bitmap bitmap, int degrees, boolean recycle) {
        // Any multiple of 360, including 0, -360 and 720, returns the same instance, so callers
        // must not expect a copy.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter = true smooths the pixels when the angle is not a multiple of 90.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return done(bitmap, result, recycle);
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        return rotate(bitmap, degrees, false);
    }

    /**
     * A quarter turn clockwise.
     */
    public static Bitmap rotate(Bitmap bitmap) {
        return rotate(bitmap, 90, false);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees, boolean recycle) {
        return rotate(bitmap, degrees, recycle);
    }

    private static Bitmap flip(Bitmap bitmap, boolean horizontal, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (horizontal) {
            // A scale of -1 on x mirrors left to right. createBitmap moves the mirrored bounds
            // back to the origin, so no translate is needed.
            matrix.postScale(-1, 1);
        } else {
            matrix.postScale(1, -1);
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return done(bitmap, result, recycle);
    }

    public static Bitmap mirrorHorizontal(Bitmap bitmap, boolean recycle) {
        return flip(bitmap, true, recycle);
    }

    public static Bitmap mirror(Bitmap bitmap, boolean recycle) {
        return flip(bitmap, true, recycle);
    }

    public static Bitmap mirrorVertical(Bitmap bitmap, boolean recycle) {
        return flip(bitmap, false, recycle);
    }

    public static Bitmap flipHorizontal(Bitmap bitmap) {
        return flip(bitmap, true, false);
    }

    public static Bitmap mirrorLeftRight(Bitmap bitmap) {
        return flip(bitmap, true, false);
    }

    public static Bitmap mirrorUpDown(Bitmap bitmap) {
        return flip(bitmap, false, false);
    }

    // ---------------------------------------------------------------- scale

    /**
     * Scaled by the ratio (0.5 halves both sides).
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio, boolean recycle) {
        // A ratio of 0 or less, or exactly 1, returns the same instance unchanged.
        if (bitmap == null || ratio <= 0 || ratio == 1f) {
            return bitmap;
        }
        // Each side stays at least 1 px: a 3 px side at 0.1 gives 0.3, which rounds to 0 and
        // becomes 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return done(bitmap, Bitmap.createScaledBitmap(bitmap, width, height, true), recycle);
    }

    /**
     * Scaled to the width, keeping the aspect ratio.
     */
    public static Bitmap scaleToWidth(Bitmap bitmap, float width, boolean recycle) {
        // The target width is rounded for the comparison, so asking a 1000 px bitmap for 999.6
        // returns it unchanged. Asking for 500 scales both sides by 0.5.
        if (bitmap == null || width <= 0 || bitmap.getWidth() == Math.round(width)) {
            return bitmap;
        }
        return scaleBitmap(bitmap, width / bitmap.getWidth(), recycle);
    }

    public static Bitmap scaleToWidth(Bitmap bitmap, int width, boolean recycle) {
        return scaleToWidth(bitmap, (float) width, recycle);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, boolean recycle) {
        return scaleToWidth(bitmap, (float) width, recycle);
    }

    public static Bitmap resizeToWidth(Bitmap bitmap, int width, boolean recycle) {
        return scaleToWidth(bitmap, (float) width, recycle);
    }

    public static Bitmap resize(Bitmap bitmap, int width, boolean recycle) {
        return scaleToWidth(bitmap, (float) width, recycle);
    }

    public static Bitmap scale(Bitmap bitmap, int width, boolean recycle) {
        return scaleToWidth(bitmap, (float) width, recycle);
    }

    /**
     * Shrunk to the width when wider; a narrower bitmap is returned as it is.
     */
    public static Bitmap scaleToLimit(Bitmap bitmap, int maxWidth, boolean recycle) {
        // With maxWidth 800, a 600 px bitmap comes back as the same instance and a 1200 px one is
        // scaled to 800.
        if (bitmap == null || bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        return scaleToWidth(bitmap, (float) maxWidth, recycle);
    }

    /**
     * An ARGB_8888 bitmap no larger than the texture limit on either side, ready to draw and edit.
     */
    public static Bitmap prepareBitmap(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        // Only the longer side is compared: 8000x2000 gives the ratio 4096/8000 = 0.512 and
        // becomes 4096x1024.
        int largest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap result = bitmap;
        if (largest > MAX_SIDE) {
            // recycle is false here so the source stays alive until done decides its fate at the
            // end.
            result = scaleBitmap(bitmap, MAX_SIDE / (float) largest, false);
        }
        if (result.getConfig() != Bitmap.Config.ARGB_8888) {
            // The copy is mutable so that callers can draw on it.
            Bitmap copy = result.copy(Bitmap.Config.ARGB_8888, true);
            if (result != bitmap) {
                // The scaled intermediate is freed because only the ARGB copy is returned; the
                // source itself is left to done.
                result.recycle();
            }
            result = copy;
        }
        return done(bitmap, result, recycle);
    }

    public static Bitmap normalize(Bitmap bitmap, boolean recycle) {
        return prepareBitmap(bitmap, recycle);
    }

    public static Bitmap processBitmap(Bitmap bitmap, boolean recycle) {
        return prepareBitmap(bitmap, recycle);
    }

    public static Bitmap prepareForDisplay(Bitmap bitmap, boolean recycle) {
        return prepareBitmap(bitmap, recycle);
    }

    /**
     * inSampleSize that brings a width x height image within maxSide on its longer side and within
     * maxPixels pixels.
     */
    public static int calculateInSampleSize(int width, int height, int maxSide, int maxPixels) {
        int sampleSize = 1;
        // The sample size doubles until both limits hold. For 6000x4000 with maxSide 2048 and
        // maxPixels 4,000,000: 1 and 2 leave the longer side over 2048, while 4 gives 1500x1000 =
        // 1,500,000 pixels, so the result is 4. The long cast keeps the pixel product from
        // overflowing int.
        while (Math.max(width, height) / sampleSize > maxSide
                || (long) (width / sampleSize) * (height / sampleSize) > maxPixels) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    // ---------------------------------------------------------------- combine and crop

    /**
     * The second bitmap below the first, on a white page as wide as the wider one.
     */
    public static Bitmap appendBitmap(Bitmap top, Bitmap bottom, boolean recycle) {
        if (top == null) {
            // When either bitmap is null the other is returned as it is, and nothing is recycled
            // even with recycle true.
            return bottom;
        }
        if (bottom == null) {
            return top;
        }
        int width = Math.max(top.getWidth(), bottom.getWidth());
        Bitmap result = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The white fill shows to the right of the narrower bitmap, since both are drawn at x = 0.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        if (recycle) {
            // Both inputs are recycled only after they have been drawn into the new bitmap.
            top.recycle();
            bottom.recycle();
        }
        return result;
    }

    public static Bitmap mergeBitmaps(Bitmap top, Bitmap bottom, boolean recycle) {
        return appendBitmap(top, bottom, recycle);
    }

    /**
     * The part of the bitmap inside the crop points (x, y pairs of its corners), turned by the
     * crop window's rotation. With fixAspectRatio the height is trimmed to aspectRatioX :
     * aspectRatioY.
     */
    public static CropResult cropBitmap(Bitmap bitmap, float[] points, int degreesRotated,
                                        boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        // Values are read as x, y pairs, and a trailing odd value is ignored; the loop keeps the
        // bounding box of all points.
        for (int i = 0; i + 1 < points.length; i += 2) {
            left = Math.min(left, points[i]);
            right = Math.max(right, points[i]);
            top = Math.min(top, points[i + 1]);
            bottom = Math.max(bottom, points[i + 1]);
        }
        // The box is clamped to the bitmap: corners (-5, 10) and (210, 110) on a 200x100 bitmap
        // give the rectangle 0, 10, 200, 100.
        Rect rect = new Rect(Math.max(0, Math.round(left)), Math.max(0, Math.round(top)),
                Math.min(bitmap.getWidth(), Math.round(right)), Math.min(bitmap.getHeight(), Math.round(bottom)));
        if (fixAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            // Whichever side is too long is trimmed. A 400x400 box at 4:3 gives height 300 < 400,
            // so the bottom moves up. A 400x200 box at 1:1 gives height 400 >= 200, so the width
            // is cut to 200.
            int height = Math.round(rect.width() * (float) aspectRatioY / aspectRatioX);
            if (height < rect.height()) {
                rect.bottom = rect.top + height;
            } else {
                rect.right = rect.left + Math.round(rect.height() * (float) aspectRatioX / aspectRatioY);
            }
        }
        // Each side is at least 1 px, so a collapsed box still gives a valid bitmap.
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, Math.max(1, rect.width()), Math.max(1, rect.height()));
        // For an immutable bitmap, createBitmap returns the source itself when the crop covers all
        // of it; the check then keeps the caller's bitmap from being recycled, while a real crop
        // is freed after rotation.
        return new CropResult(rotate(cropped, degreesRotated, cropped != bitmap));
    }

    // ---------------------------------------------------------------- colour

    /**
     * Brightness added to every channel (-255..255) and contrast as a factor around mid grey
     * (1 leaves the image as it is).
     */
    public static Bitmap applyBrightnessContrast(Bitmap bitmap, int brightness, float contrast) {
        if (bitmap == null) {
            return null;
        }
        // The offset keeps mid grey fixed: with contrast 1.5 and brightness 0 it is -64, so 128
        // stays 128 and 200 becomes 300 - 64 = 236, which is then clamped to 255 where needed.
        float translate = brightness + (1 - contrast) * 128f;
        ColorMatrix matrix = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, translate,
                0, contrast, 0, 0, translate,
                0, 0, contrast, 0, translate,
                0, 0, 0, 1, 0});
        // The result is always a new ARGB_8888 bitmap, and the source is never recycled here.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    // ---------------------------------------------------------------- bytes and text

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect; bitmap must not be null.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The bitmap as JPEG in Base64 (no line breaks), as the OCR service takes it.
     */
    public static String toBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so any transparency is lost; quality 90 trades size for
        // detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP leaves out line breaks, so the string is one unbroken line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String encodeBase64(Bitmap bitmap) {
        return toBase64(bitmap);
    }

    public static String encodeToString(Bitmap bitmap) {
        return toBase64(bitmap);
    }

    // ---------------------------------------------------------------- EXIF

    /**
     * The turn the image at the Uri needs to stand upright; 0 when the file says nothing.
     */
    public static ExifInfo getExifInfo(Bitmap bitmap, Context context, Uri uri) {
        int angle = 0;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in != null) {
                ExifInterface exif = new ExifInterface(in);
                // getRotationDegrees turns the orientation tag into 0, 90, 180 or 270.
                angle = exif.getRotationDegrees();
            }
        } catch (IOException | RuntimeException e) {
            // A missing file or unreadable EXIF is logged, and the angle stays 0.
            LogUtils.e(e);
        } finally {
            // The stream is closed in every case, including after a failure.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
        return new ExifInfo(angle);
    }

    public static ExifInfo readExifInfo(Bitmap bitmap, Context context, Uri uri) {
        return getExifInfo(bitmap, context, uri);
    }
}
