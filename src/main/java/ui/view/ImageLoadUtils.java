/*
 * Static helpers for loading drawable resources into RGB_565 bitmaps sized to a target, plus dp
 * and sp conversion, collection emptiness checks and view transform resets. loadBitmap drives
 * decodeResource. decodeResource uses calculateScaledSize to fit the target box to the source
 * aspect ratio, then calculateInSampleSize to pick a power-of-two downsample, then rescales to the
 * exact size if needed. Failures come back inside a BitmapResult instead of being thrown, and
 * loadBitmap retries at half size only after an OutOfMemoryError.
 */
package ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;

public class ImageLoadUtils {
    /**
     * Returns the largest power of two that keeps the sampled image at least reqWidth by
     * reqHeight; a zero requirement means no sampling. Example: 4000x3000 with a 1000x750 request
     * halves to 2000x1500, the loop accepts 2 and then 4 (1000x750), stops before 8, and returns
     * 4.
     */
    public static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth == 0 || reqHeight == 0) {
            return 1;
        }
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            height /= 2;
            width /= 2;
            while (height / inSampleSize >= reqHeight && width / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static int dpToPx(Context context, float dp) {
        // The cast truncates, so 1.5 px becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static ImageView createImageView(Context context, @DrawableRes int drawableId, ImageLoadParams loadParams, ScaleType scaleType) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(loadBitmap(context, drawableId,
                loadParams.getWidth(),
                loadParams.getHeight(),
                loadParams.getPivotX(),
                loadParams.getPivotY()));
        imageView.setClickable(true);
        imageView.setScaleType(scaleType);
        return imageView;
    }

    public static BitmapResult<Throwable> decodeResource(@NonNull Context context, int id, int width, int height) {
        BitmapResult<Throwable> result;
        InputStream in = null;
        Bitmap tmp;
        Options options = new Options();
        try {
            if (width == 0 && height == 0) {
                options.inPreferredConfig = Config.RGB_565;
                in = context.getResources().openRawResource(id);
                tmp = BitmapFactory.decodeStream(in, null, options);
                result = new BitmapResult<Throwable>(tmp, null);
                in.close();
            } else {
                // First pass reads only the bounds, second pass decodes with a sample size
                options.inJustDecodeBounds = true;
                options.inPreferredConfig = Config.RGB_565;
                in = context.getResources().openRawResource(id);
                BitmapFactory.decodeStream(in, null, options);
                in.reset();
                in.close();
                int srcWidth = options.outWidth;
                int srcHeight = options.outHeight;
                // Either target may be zero. Example: width 0 and height 300 with a 1200x900
                // source give scaledWidth 400 from the height ratio and scaledHeight 300, and
                // sample size 2 then decodes 600x450.
                int scaledWidth = calculateScaledSize(width, height, srcWidth, srcHeight);
                int scaledHeight = calculateScaledSize(height, width, srcHeight, srcWidth);
                options.inJustDecodeBounds = false;
                // calculateInSampleSize reads outWidth and outHeight, which still hold the source
                // size from the bounds pass.
                options.inSampleSize = calculateInSampleSize(options, scaledWidth, scaledHeight);
                options.inPreferredConfig = Config.RGB_565;
                in = context.getResources().openRawResource(id);
                tmp = BitmapFactory.decodeStream(in, null, options);
                in.close();
                // A null decode, or one already within the target, is kept as is. Otherwise the
                // sampled bitmap is scaled to the exact size and the intermediate is recycled, for
                // example 600x450 down to 400x300.
                if (tmp == null || (tmp.getWidth() <= scaledWidth && tmp.getHeight() <= scaledHeight)) {
                    result = new BitmapResult<Throwable>(tmp, null);
                } else {
                    Bitmap scaledBtimap = Bitmap.createScaledBitmap(tmp, scaledWidth, scaledHeight, true);
                    result = new BitmapResult<Throwable>(scaledBtimap, null);
                    tmp.recycle();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            result = new BitmapResult<Throwable>(null, e);
        } catch (Exception e) {
            e.printStackTrace();
            result = new BitmapResult<Throwable>(null, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns the size along axis A that fits inside targetA x targetB while keeping the source
     * aspect ratio; it is called once per axis with the arguments swapped. Example: a box of
     * 800x800 and a 1600x900 source give 800 for width, and, with ratio 1600/900, 800/1.78 = 450
     * for height. A zero targetB returns targetA unchanged, and two zero targets return the source
     * size.
     */
    public static int calculateScaledSize(int targetSizeA, int targetSizeB, int originalSizeA, int originalSizeB) {
        if (targetSizeA == 0 && targetSizeB == 0) {
            return originalSizeA;
        }
        if (targetSizeA == 0) {
            return (int) (((double) originalSizeA) * (((double) targetSizeB) / ((double) originalSizeB)));
        }
        if (targetSizeB != 0) {
            double ratio = ((double) originalSizeB) / ((double) originalSizeA);
            if (targetSizeA * ratio > (double) targetSizeB) {
                targetSizeA = (int) (((double) targetSizeB) / ratio);
            }
        }
        return targetSizeA;
    }

    @Nullable
    public static Bitmap loadBitmap(@NonNull Context context, int id, int targetWidth, int targetHeight, float maxWidth, float maxHeight) {
        BitmapResult<Throwable> result;
        do {
            result = decodeResource(context, id, targetWidth, targetHeight);
            if (result != null && result.first != null) {
                break;
            }
            targetWidth /= 2;
            targetHeight /= 2;
            if (result == null) {
                break;
            }
        } while ((result.second instanceof OutOfMemoryError) && targetWidth > maxWidth && targetHeight > maxHeight);
        Bitmap bitmap = null;
        if (result != null) {
            bitmap = (Bitmap) result.first;
        }
        return bitmap;
    }

    /**
     * True when the first collection or any of the extra ones is null or empty; with no extra
     * arguments only the first is checked.
     */
    public static boolean hasEmpty(Collection list, Collection... lists) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        for (Collection it : lists) {
            if (it == null || it.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAllNonEmpty(Collection list, Collection... lists) {
        return !hasEmpty(list, lists);
    }

    /**
     * True when c is non-null and non-empty and index is less than its size.
     */
    public static boolean hasIndex(int index, Collection c) {
        return isAllNonEmpty(c) && index < c.size();
    }

    /**
     * Restores visibility, alpha, translation, scale and rotation to their defaults on each view
     * and centres the pivot from the measured size, so a view not yet measured gets pivot 0,0; a
     * null list does nothing.
     */
    public static void resetViewState(List<? extends View> views) {
        if (views != null) {
            for (View v : views) {
                v.setVisibility(View.VISIBLE);
                v.setAlpha(1.0f);
                v.setPivotX(0.5f * ((float) v.getMeasuredWidth()));
                v.setPivotY(0.5f * ((float) v.getMeasuredHeight()));
                v.setTranslationX(0.0f);
                v.setTranslationY(0.0f);
                v.setScaleX(1.0f);
                v.setScaleY(1.0f);
                v.setRotationX(0.0f);
                v.setRotationY(0.0f);
                v.setRotation(0.0f);
            }
        }
    }

    public static int spToPx(Context context, float sp) {
        // The result is truncated like dpToPx.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Pair of the decoded bitmap and the throwable: on success second is null, and on failure
     * first is null.
     */
    private static class BitmapResult<S extends Throwable> extends Pair<Bitmap, S> {
        BitmapResult(@Nullable Bitmap bitmap, @Nullable S e) {
            super(bitmap,e);
        }
    }
}
