package cn.lanlavo.international.utils;

import android.graphics.Bitmap;

/**
 * Rotation and tone changes for the picture editors.
 */
public class BitmapUtils2 {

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
        return BitmapUtils.applyBrightnessContrast(bitmap, Math.round(brightnessOffset), contrastFactor);
    }
}
