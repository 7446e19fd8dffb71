/*
 * Shows one subscription image full screen, letting the user save it to the album or print it. The
 * image URL from the extras is downloaded by Glide to a local file, and that file is shown in a
 * zoomable view scaled to the view's width. Save and print work only after the download has set
 * localFile, and both decode that file again into a bitmap. A finished print updates the print
 * count and, when the screen was opened with a list position, posts a refresh event for that list
 * item. Tapping the image closes the screen with a zoom-out animation.
 */
package cn.lanlavo.international.modules.community.subscription.v;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.RefreshSubscriptionEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.LogUtils;

import app.callback4.PrintCallback;
import app.config3.AppConstants;
import mvp.base.BasePresenter;
import toast.ToastUtils;
import eventbus.EventBusHelper;
import app.print3.PrintManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

/**
 * @描述 订阅详情页面
 */
public class SubscriptionPicDetailActivity extends MvpActivity implements View.OnClickListener {

    private SubsamplingScaleImageView imageView;
    /**
     * Null until the download succeeds, so an early save or print shows the not-loaded message
     * instead.
     */
    private File localFile;
    private String ossUrl;
    /**
     * Used as the id for the print-count update and in the refresh event.
     */
    private long commentId;
    private View progressBar;
    /**
     * Guards against repeated print taps.
     */
    private boolean isPrintBusy = false;
    /**
     * Stays -1 when no list position was passed, and then no refresh event is posted.
     */
    private int sourceIndex = -1;

    private void saveImageToAlbum() {
        if (localFile != null && localFile.exists()) {
            // Saves the bitmap, then closes the screen once the save is done.
            Glide.with(mContext).load(localFile).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    AppUtils.saveBitmap(mContext, resource, true);
                    finishUI();
                }
            });
        } else {
            ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.picture_is_not_loaded_please_later));
        }
    }

    void printImage() {
        if (localFile != null && localFile.exists()) {
            if (localFile != null && localFile.exists()) {
                // A second tap within 3.5 seconds is ignored. The flag is cleared by a delayed
                // task on this thread's looper whatever the print's outcome.
                if (isPrintBusy) {
                    return;
                } else {
                    isPrintBusy = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPrintBusy = false;
                        }
                    }, 3500);
                }
                Glide.with(BaseApplication.getInstance()).load(localFile.getPath()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        PrintSingleConfigModel configModel = new PrintSingleConfigModel(resource, 1);
                        configModel.setCanPrintTTJ(false);
                        configModel.setCallback(new PrintCallback() {
                            @Override
                            public void onPrintEnd() {
                                AppUtils.updateSubscriptionPrintCount(commentId);
                                if (sourceIndex != -1) {
                                    // Tells the list at sourceIndex that this item gained one
                                    // print, identified by commentId.
                                    EventBusHelper.getDefault().post(new RefreshSubscriptionEvent(true, RefreshSubscriptionEvent.ADD_TYPE_PRINT, 1, sourceIndex, commentId));
                                }
                                super.onPrintEnd();
                            }
                        });
                        PrintManager.getInstance().print(mContext, configModel,false);
                    }
                });
            } else {
                ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
            }
        } else {
            ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.picture_is_not_loaded_please_later));
        }
    }

    @Override
    public void finishUI() {
        finish();
        // No enter animation; the push_zoom_out animation plays as the screen closes.
        overridePendingTransition(0, R.anim.push_zoom_out);
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter; all its work is done here.
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_subscription_pic_detail_acitivty;
    }

    @Override
    protected void findViewById() {
        imageView = (SubsamplingScaleImageView) findViewById(R.id.iv_content);
        progressBar = findViewById(R.id.pb_subscription);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ossUrl = bundle.getString(AppConstants.IntentKeys.subscriptionUrlKey);
            commentId = bundle.getLong(AppConstants.IntentKeys.subcommentCommentIdKey);
            // A missing position becomes -1, which turns off the refresh event after printing.
            sourceIndex = bundle.getInt(AppConstants.IntentKeys.subscriptionPositionKey,-1);
        }
    }

    @Override
    protected void setDataToView() {
        if (ossUrl != null) {
            LogUtils.log("ossUrl: " + ossUrl);
            // downloadOnly yields the cached file rather than a bitmap, so the scaling view can
            // subsample a large image from disk.
            Glide.with(mContext).load(ossUrl).downloadOnly(new SimpleTarget<File>() {

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                    localFile = resource;
                    progressBar.setVisibility(View.GONE);
                    LogUtils.log("onResourceReady: " + resource.getAbsolutePath());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Reads only the image's dimensions, without decoding its pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(resource.getPath(), options);
                    // Fits the image to the view's width. For example, a 1080-pixel-wide view and
                    // a 2160-pixel-wide image give a scale of 0.5.
                    float scale = imageView.getWidth() * 1.0f / options.outWidth;
                    // Applies that scale with (0,0) as the saved center and orientation 0.
                    imageView.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(scale, new PointF(0, 0), 0));
                }
            });
        }
    }

    @Override
    protected void setListener() {
        int[] viewId = {R.id.iv_content, R.id.iv_detail_save, R.id.iv_detail_print, R.id.root_view};
        for (int i = 0; i < viewId.length; i++) {
            // Each id is routed to onClick for dispatch.
            findViewById(viewId[i]).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_content:
                finishUI();
                break;
            case R.id.iv_detail_save://保存
                saveImageToAlbum();
                break;
            case R.id.iv_detail_print://打印
                printImage();
                break;
        }
    }
}
