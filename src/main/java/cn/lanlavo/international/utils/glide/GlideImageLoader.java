/*
 * Thin wrappers over Glide requests. The view loaders bind each request to the given context. The
 * bitmap loaders use the application instance instead and block the calling thread on the
 * request's future until the image is decoded or fails.
 */
package cn.lanlavo.international.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.ExecutionException;

import app.download.OssUrlHelper;
import app.util.DensityUtils;
import cn.lanlavo.international.app.BaseApplication;

/**
 * Image loading through Glide: into a view, or (off the main thread) as a bitmap at full size.
 */
public class GlideImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Same as load; no placeholder or error image is set.
        load(context, url, imageView);
    }

    /**
     * Shows placeholderId while loading and errorId if the image can't be loaded.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholderId, int errorId) {
        Glide.with(context).load(url).placeholder(placeholderId).error(errorId).into(imageView);
    }

    /**
     * The drawable with the given corners rounded by radius dp.
     */
    public static void loadRounded(Context context, int resId, ImageView imageView, float radius,
                                   RoundedCornersTransformation.CornerType cornerType) {
        // The radius is converted from dp to pixels here, and the margin is always 0, so the
        // rounding reaches the image's edges.
        Glide.with(context).load(resId)
                .bitmapTransform(new RoundedCornersTransformation(context, DensityUtils.dp2px(context, radius), 0, cornerType))
                .into(imageView);
    }

    /**
     * Blocks until the image is loaded; call it off the main thread. The memory cache is skipped,
     * so the bitmap is the caller's own to recycle.
     */
    public static Bitmap loadBitmap(String url) throws ExecutionException, InterruptedException {
        // SIZE_ORIGINAL for both sides asks Glide for the image at its own pixel size rather than
        // one fitted to a view; get() throws ExecutionException when the load fails.
        return Glide.with(BaseApplication.getInstance()).load(url).asBitmap().skipMemoryCache(true)
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
    }

    /**
     * Loads the stored object with the key through its signed URL.
     */
    public static Bitmap loadBitmapByObjKey(String key) throws ExecutionException, InterruptedException {
        // Blocks like loadBitmap, so the same threading rule applies.
        return loadBitmap(OssUrlHelper.resolveOssUrl(key));
    }
}
