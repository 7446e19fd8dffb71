/*
 * Fixes the corner radius at 6 dp and delegates the drawing to RoundedCornerTransformation.round.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounded-corner avatar (6dp corners) for the chat friend list.
 */
public class RoundedBorderTransformation extends BitmapTransformation {

    private final float radius;

    public RoundedBorderTransformation(Context context) {
        super(context);
        // The radius is converted to pixels once, e.g. 12 px at density 2.
        this.radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return RoundedCornerTransformation.round(pool, toTransform, radius);
    }

    @Override
    public String getId() {
        // The pixel radius is part of the key, so densities with different radii get separate
        // cache entries.
        return getClass().getName() + radius;
    }
}
