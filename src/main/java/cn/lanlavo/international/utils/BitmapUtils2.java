/*
 * Holds rotation and tone helpers for bitmaps. Rotation and brightness/contrast hand the work to
 * BitmapUtils. adjustColor does its own work: it builds one ColorMatrix and draws the source
 * through it onto a fresh bitmap. The methods share no state, so they can be called in any order.
 */
package cn.lanlavo.international.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Rotation and tone changes for the picture editors.
 */
public class BitmapUtils2 {

    /**
     * rotate and rotateBitmap are the same call, and both pass false as the third argument of
     * BitmapUtils.rotate.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        return BitmapUtils.rotate(bitmap, degrees, false);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        return BitmapUtils.rotate(bitmap, degrees, false);
    }

    public static Bitmap applyBrightnessContrast(Bitmap bitmap, int brightness, float contrast) {
        return BitmapUtils.applyBrightnessContrast(bitmap, brightness, contrast);
    }

    /**
     * Brightness offset and contrast factor applied to a copy; detail is applied by the caller's
     * own detail step afterwards and changes nothing here.
     */
    public static Bitmap adjust(Bitmap bitmap, float brightnessOffset, float contrastFactor, float detail) {
        // The float offset is rounded to the nearest int, so 12.5 gives 13 and -0.4 gives 0; the
        // detail argument is never read.
        return BitmapUtils.applyBrightnessContrast(bitmap, Math.round(brightnessOffset), contrastFactor);
    }

    /**
     * A new bitmap with the saturation (1 leaves the colours, 0 gives grey), then the contrast
     * factor around mid-grey (1 leaves it) and the brightness offset applied; the input stays.
     */
    public static Bitmap adjustColor(Bitmap bitmap, int brightness, float contrast, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        // Scaling a channel by contrast moves mid-grey 128 to 128 * contrast, and adding (1 -
        // contrast) * 128 puts it back. For example, contrast 1.5 and brightness 10 give translate
        // 10 - 64 = -54. A channel of 200 then becomes 300 - 54 = 246, and 128 becomes 192 - 54 =
        // 138, which is 128 + 10.
        float translate = brightness + (1 - contrast) * 128f;
        // postConcat applies this matrix after the saturation matrix, so saturation works on the
        // original colours; the last row passes alpha through unchanged.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, translate,
                0, contrast, 0, 0, translate,
                0, 0, contrast, 0, translate,
                0, 0, 0, 1, 0}));
        // The result is ARGB_8888 whatever the source config, and it starts fully transparent, so
        // the filtered drawing is its only content.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
