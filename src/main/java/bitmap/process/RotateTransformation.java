/*
 * A Glide BitmapTransformation that rotates the decoded bitmap by an angle fixed at construction.
 */
package bitmap.process;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Turns the loaded image by a fixed angle (the stored direction of a study image).
 */
public class RotateTransformation extends BitmapTransformation {
    private final float degrees;

    public RotateTransformation(Context context, float degrees) {
        super(context);
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Whole turns skip the work and return the input itself: 0, 360, -360 and 720 do, while 90
        // or 450 rotate.
        if (degrees % 360 == 0) {
            return toTransform;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The bitmap is rotated about its own size and filtered; outWidth and outHeight are not
        // used, and a 90° turn of 400x300 gives 300x400.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        // The angle is part of the id, so results for different angles stay apart in Glide's
        // caches.
        return "RotateTransformation" + degrees;
    }
}
