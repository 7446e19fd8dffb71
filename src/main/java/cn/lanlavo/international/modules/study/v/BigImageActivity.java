/*
 * Full-screen image viewer that shows either a bitmap handed over through
 * AppConstants.previewBitmap, when the intent's action is 1, or an image that Glide loads from the
 * intent's image URL. The shown bitmap is kept in a field so the download button can save it.
 * Tapping the photo closes the screen with a fade-out. findViewById depends on initData having
 * already read the action and URL from the intent.
 */
package cn.lanlavo.international.modules.study.v;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.Explode;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.utils.AppUtils;
import app.config3.AppConstants;
import mvp.base.BasePresenter;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

public class BigImageActivity extends MvpActivity {


    private String imageUrl;
    private int action = 0;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private Bitmap bitmap;

    @Override
    protected void findViewById() {

        final PhotoView photoView = (PhotoView) this.findViewById(R.id.photo_view);
        this.findViewById(R.id.ivDownLoad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing while no bitmap is held, which is the case before Glide
                // delivers or after a failed load.
                if (bitmap != null) {
                    AppUtils.saveImageBitmap(BigImageActivity.this, bitmap, true);
                }
            }
        });
        photoView.setOnPhotoTapListener(this::onPhotoTap);
        if (action == 1) {
            findViewById(R.id.progress).setVisibility(View.GONE);
            if (AppConstants.previewBitmap != null && !AppConstants.previewBitmap.isRecycled()) {
                // The shared bitmap is copied before it is recycled and the static field is
                // cleared, so this screen owns its own copy and the shared slot holds nothing
                // afterwards.
                bitmap = AppConstants.previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
                AppConstants.previewBitmap.recycle();
                AppConstants.previewBitmap = null;
                photoView.setImageBitmap(bitmap);
            } else {
                // With no usable preview bitmap there is nothing to show, so the screen closes at
                // once.
                finishUI();
            }
            // Returning here skips the Glide load, which is used only for the URL path.
            return;
        }
        Glide.with(this)
                .load(imageUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The spinner is hidden on failure too, and bitmap stays null.
                        BigImageActivity.this.findViewById(R.id.progress).setVisibility(View.GONE);
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap loadedImage, GlideAnimation<? super Bitmap> arg1) {
                        BigImageActivity.this.findViewById(R.id.progress).setVisibility(View.GONE);
                        bitmap = loadedImage;
                        photoView.setImageBitmap(bitmap);
                    }
                });


    }

    private void onPhotoTap(ImageView view, float v, float v1) {
        finishUI();
    }

    @Override
    public void finishUI() {
        finish();
        // The new screen gets no enter animation, and this one fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_big_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate, because Android requires window
        // features to be set before any content is added.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        // explode 分散动画
        getWindow().setExitTransition(new Explode());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        imageUrl = getIntent().getStringExtra("image");
        // A missing extra gives 0, which selects the Glide URL path.
        action = getIntent().getIntExtra("action", 0);
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
