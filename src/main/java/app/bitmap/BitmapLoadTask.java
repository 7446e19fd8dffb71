/*
 * Fetches a bitmap from a URL through GlideImageLoader and passes it to a target of the subclass's
 * choosing, showing the data_error toast when nothing usable comes back. compute produces the
 * bitmap, onResult checks it, and subclasses supply getContext and showBitmap.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import cn.lanlavo.international.utils.AppUtils;

import app.util.ToastUtils;
import app.asynctask.ReactiveLoader;

import java.util.concurrent.ExecutionException;

public abstract class BitmapLoadTask<T> extends ReactiveLoader<Bitmap> {

    protected T target;
    protected String url;

    public BitmapLoadTask(T target, String url) {
        this.target = target;
        this.url = url;
    }

    @Override
    protected void onDraftError(String errorMessage) {
        Context context = getContext();
        // Both callbacks return early when AppUtils.isContextAlive rejects the context, so no
        // toast or bitmap is shown on it.
        if (!AppUtils.isContextAlive(context)) {
            return;
        }
        ToastUtils.show(context, R.string.data_error);
    }

    @Override
    protected Bitmap compute() {
        try {
            return GlideImageLoader.loadBitmap(url);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onResult(Bitmap bitmap) {
        Context context = getContext();
        if (!AppUtils.isContextAlive(context)) {
            return;
        }

        // A recycled bitmap can no longer be drawn, so it is handled the same as no result.
        if (bitmap == null || bitmap.isRecycled()) {
            ToastUtils.show(context, R.string.data_error);
        } else {
            showBitmap(target, bitmap);
        }
    }

    protected abstract Context getContext();

    protected abstract void showBitmap(T target, Bitmap bitmap);
}
