/*
 * Loads a picture from a URL with Glide as a bitmap, then sizes the view to the picture's shape:
 * once the bitmap arrives it sets the ratio to height over width and shows the bitmap. Through
 * UrlImageTarget the view hands itself back to callers, so it can go into a layout and be fed a
 * URL.
 */
package ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.lanlavo.international.widget.ratioview.RatioBigImageView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class RatioGlideBigImageView extends RatioBigImageView implements UrlImageTarget {
    public RatioGlideBigImageView(Context context) {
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
                // The 1.0f forces float division: a 200-wide, 300-tall bitmap gives 1.5, where int
                // division would give 1.
                float ratio = resource.getHeight() * 1.0f / resource.getWidth();
                RatioGlideBigImageView.this.setRatio(ratio);
                RatioGlideBigImageView.this.setImageBitmap(resource);
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }
}
