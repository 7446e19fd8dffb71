/*
 * Loads a URL through Glide as a bitmap, then sets the view's ratio to height over width before
 * showing it, so the view's size follows the picture. Through UrlImageTarget the view hands itself
 * back to callers.
 */
package ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.lanlavo.international.widget.RatioImageView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class RatioGlideImageView extends RatioImageView implements UrlImageTarget {
    public RatioGlideImageView(Context context) {
        super(context);
    }

    @Override
    public void loadUrl(String url) {
        Glide.with(getContext())
        .load(url)
        .asBitmap()
        .into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                // Float division on purpose: a 400-wide, 100-tall bitmap yields 0.25 rather than
                // 0.
                float ratio = resource.getHeight() * 1.0f / resource.getWidth();
                RatioGlideImageView.this.setRatio(ratio);
                RatioGlideImageView.this.setImageBitmap(resource);
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }
}
