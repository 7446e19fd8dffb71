/*
 * Receives the bitmap Glide loads for a history item and continues the open flow that
 * ItemClickListener started. On success it stores the bitmap in the shared preview slot, hides the
 * progress bar and opens the detail screen for the remembered position. On failure it only hides
 * the progress bar.
 */
package app.history.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.config3.AppConstants;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

class ImageLoadTarget extends SimpleTarget<Bitmap> {
    final ItemClickListener itemListener;

    final int position;

    ImageLoadTarget(ItemClickListener itemListener, int position) {
        this.itemListener = itemListener;
        this.position = position;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
        AppConstants.previewBitmap = resource;
        itemListener.fragment.progressHide();
        itemListener.openDetailActivity(position);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        itemListener.fragment.progressHide();
    }
}
