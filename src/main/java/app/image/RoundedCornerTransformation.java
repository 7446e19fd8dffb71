/*
 * Redraws the bitmap at its own size through a shader clipped to a rounded rectangle. The static
 * round method is shared with RoundedBorderTransformation.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of the image by the given radius in dp.
 */
public class RoundedCornerTransformation extends BitmapTransformation {

    private final float radius;

    public RoundedCornerTransformation(Context context, int radiusDp) {
        super(context);
        // radiusDp is an int, so only whole dp values can be given; 4 dp at density 2.5 gives 10
        // px.
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return round(pool, toTransform, radius);
    }

    static Bitmap round(BitmapPool pool, Bitmap source, float radius) {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // outWidth and outHeight are ignored, so the result keeps the source's size; a bitmap of
        // that size is taken from the pool when it has one.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The rectangle equals the bitmap, so the CLAMP modes never take effect, and each corner
        // is cut with the same x and y radius.
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + radius;
    }
}
