/*
 * Applies CircleTransform.circle with a ring, keeping the ring width already converted to pixels.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Round crop with a thin ring of the given width (dp) and colour around it.
 */
public class CircleBorderTransformation extends BitmapTransformation {

    private final float borderWidth;
    private final int borderColor;

    public CircleBorderTransformation(Context context, float borderWidthDp, int borderColor) {
        super(context);
        // The width is stored in pixels, e.g. 2 dp at density 3 is 6 px.
        this.borderWidth = borderWidthDp * context.getResources().getDisplayMetrics().density;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result is as large as the source's shorter
        // side.
        return CircleTransform.circle(pool, toTransform, borderWidth, borderColor);
    }

    @Override
    public String getId() {
        // The width and the colour are part of the cache key, so images with different rings do
        // not share a cache entry.
        return getClass().getName() + borderWidth + "," + borderColor;
    }
}
