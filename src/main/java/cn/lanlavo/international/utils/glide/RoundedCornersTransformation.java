/*
 * Draws the source through a bitmap shader onto an ARGB_8888 canvas of the same size, clipped to a
 * rounded rectangle whose corners are chosen by CornerType. The result bitmap comes from Glide's
 * bitmap pool when one of that size is free; otherwise a new one is created. getId gives Glide the
 * cache key for these settings.
 */
package cn.lanlavo.international.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the chosen corners of an image by radius pixels, inset by
 * margin pixels.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    /**
     * In pixels, used directly in the path; callers such as GlideImageLoader convert from dp
     * first.
     */
    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The output keeps the source's size; outWidth and outHeight are not used.
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The margin crops rather than shrinks the image. For a 200x100 source and margin 10, the
        // shape spans 10,10 to 190,90. The shader maps source pixels one to one, so the outer band
        // is left unpainted.
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        float r = radius;
        float[] radii;
        // Radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so LEFT fills the first and last pairs.
        switch (cornerType) {
            case TOP:
                radii = new float[]{r, r, r, r, 0, 0, 0, 0};
                break;
            case BOTTOM:
                radii = new float[]{0, 0, 0, 0, r, r, r, r};
                break;
            case LEFT:
                radii = new float[]{r, r, 0, 0, 0, 0, r, r};
                break;
            case RIGHT:
                radii = new float[]{0, 0, r, r, r, r, 0, 0};
                break;
            case TOP_LEFT:
                radii = new float[]{r, r, 0, 0, 0, 0, 0, 0};
                break;
            case TOP_RIGHT:
                radii = new float[]{0, 0, r, r, 0, 0, 0, 0};
                break;
            case BOTTOM_RIGHT:
                radii = new float[]{0, 0, 0, 0, r, r, 0, 0};
                break;
            case BOTTOM_LEFT:
                radii = new float[]{0, 0, 0, 0, 0, 0, r, r};
                break;
            default:
                // ALL falls here and rounds every corner.
                radii = new float[]{r, r, r, r, r, r, r, r};
                break;
        }
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return result;
    }

    @Override
    public String getId() {
        // Includes every field, so differently rounded results of the same image get different
        // cache keys.
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType + ")";
    }
}
