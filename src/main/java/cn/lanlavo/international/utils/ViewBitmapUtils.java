/*
 * Renders views into new ARGB_8888 bitmaps through captureView, which every other view method
 * forwards to unchanged. It also gets the picture out of an ImageView's drawable, either as the
 * drawable's own bitmap or by drawing the drawable. Sizes come from the laid-out view, so calling
 * before layout gives null.
 */
package cn.lanlavo.international.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * A view drawn into a bitmap of its size, as shown (for a scroll view, its whole content). A view
 * that has no size yet gives null.
 */
public class ViewBitmapUtils {

    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // For a ScrollView or HorizontalScrollView the first child can be larger than the view
        // itself. A 1080 by 1920 ScrollView whose child is 1080 by 5000 gives a 1080 by 5000
        // bitmap. Other view groups use only their own size.
        if ((view instanceof ScrollView || view instanceof HorizontalScrollView)
                && ((ViewGroup) view).getChildCount() > 0) {
            View child = ((ViewGroup) view).getChildAt(0);
            width = Math.max(width, child.getWidth());
            height = Math.max(height, child.getHeight());
        }
        // A zero width or height, as before the first layout, returns null instead of letting
        // createBitmap throw.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The methods down to viewToBitmapScaled all return exactly what captureView returns.
     */
    public static Bitmap getBitmapByView(View view) {
        return captureView(view);
    }

    public static Bitmap toBitmap(View view) {
        return captureView(view);
    }

    public static Bitmap getViewBitmap(View view) {
        return captureView(view);
    }

    public static Bitmap createBitmapFromView(View view) {
        return captureView(view);
    }

    public static Bitmap getHistoryBitmap(View view) {
        return captureView(view);
    }

    public static Bitmap createBitmap(View view) {
        return captureView(view);
    }

    public static Bitmap createViewBitmap(View view) {
        return captureView(view);
    }

    public static Bitmap capture(View view) {
        return captureView(view);
    }

    public static Bitmap getBitmapFromView(View view) {
        return captureView(view);
    }

    public static Bitmap viewToBitmap(View view) {
        return captureView(view);
    }

    public static Bitmap viewToBitmapScaled(View view) {
        return captureView(view);
    }

    /**
     * The picture an ImageView shows, at the drawable's own size.
     */
    public static Bitmap getImageBitmap(ImageView imageView) {
        // Unlike captureView, this method does not check for a null imageView, so a null one
        // throws here.
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable gives its bitmap directly, without drawing it again.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, such as a ColorDrawable, is drawn at the view's size
        // instead: 200 by 100 px for a 200 by 100 view.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : imageView.getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : imageView.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
