/*
 * Lets the user replace a subscription's header image. On start the presenter loads the
 * subscription info and calls showEmpty with the current image URL, which sizes the header to the
 * image's aspect ratio and shows it with rounded corners. Tapping the header opens a picker. The
 * picked or photographed image is rotated by its EXIF data and handed to the crop screen through
 * the static AppConstants.previewBitmap. The cropped result returns through
 * AppConstants.thumbnailBitmap and is scaled to the header width. Pressing complete uploads it
 * under a generated name and asks the presenter to save that name, and refreshList then closes the
 * screen.
 */
package cn.lanlavo.international.modules.community.subscription.v;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.crop.v.CropImageActivity;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.ImageCompressor;
import cn.lanlavo.international.utils.ImageUploader;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.glide.RoundedCornersTransformation;
import cn.lanlavo.international.widget.cropper.CropImageOptions;

import com.bumptech.glide.Glide;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;

import app.config3.AppConstants;
import app.download.OssUrlHelper;
import app.session.UserManager;
import app.subscription.SubscriptionInfoPresenter;
import app.subscription.view.SubscriptionActionView;
import toast.ToastUtils;
import app.util.DensityUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class UpdatePaperHeaderActivity extends MvpActivity<SubscriptionInfoPresenter> implements SubscriptionActionView, View.OnClickListener {
    private long subscriptionId;
    /**
     * Stays null until a crop has finished. The complete button uses null or empty to mean nothing
     * changed and simply closes.
     */
    private String headerUrl;

    private View headerLayout;
    private ImageView headerImage;
    private TextView completeButton;

    /**
     * Bitmap to upload when complete is pressed, set from the cropped thumbnail.
     */
    private Bitmap headerBitmap;

    @Override
    protected void findViewById() {
        headerLayout = findViewById(cn.lanlavo.international.R.id.layout_paper_header);
        headerImage = findViewById(cn.lanlavo.international.R.id.iv_paper_header);
        completeButton = findViewById(cn.lanlavo.international.R.id.tv_complete);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        setTitle(getString(cn.lanlavo.international.R.string.modify_paper_header));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            subscriptionId = bundle.getLong(AppConstants.IntentKeys.subscriptionIdKey);
        }
    }

    /**
     * For each URI, opens a read descriptor, decodes it, rotates it by the EXIF rotation and sends
     * the result to the crop screen. A null descriptor returns at once and skips any URIs left.
     */
    private void decodeSelectedUris(ArrayList<Uri> uris) {
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            if (uri != null) {
                try {
                    ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
                    if (parcelFileDescriptor == null) {
                        return;
                    }

                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    Bitmap originBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    BitmapUtils.ExifInfo exifInfo = BitmapUtils.getExifInfo(originBitmap, mContext, uri);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(exifInfo.rotation);
                    if (originBitmap != null) {
                        // The filter flag is true, so the rotated copy is smoothed when the matrix
                        // turns it.
                        startCrop(Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startCrop(Bitmap bitmap) {
        progressHide();
        // The bitmap is passed to the crop screen through a static field in AppConstants rather
        // than inside the bundle.
        AppConstants.previewBitmap = bitmap;
        Bundle bundle = new Bundle();
        CropImageOptions cropImageOptions = new CropImageOptions();
        cropImageOptions.fixAspectRatio = true;
        // fixed 3.6 : 1 crop ratio for the paper header
        cropImageOptions.aspectRatioX = 3.6f;
        cropImageOptions.aspectRatioY = 1;
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropImageOptions);
        // Request code 99 is matched in onActivityResult to read the cropped thumbnail.
        startActivityForResult(CropImageActivity.class, bundle, 99);
    }

    private void pickImage() {
        // Request code 32 routes the picker result to handlePickerResult.
        startActivityForResult(IntentUtils.createPickerIntent(1), 32);
    }

    private void handlePickerResult(Intent data) {
        if (data == null)
            return;
        progressShow();
        // No selected URIs means the result may come from the camera instead. A photo path in the
        // extras is decoded directly, without EXIF rotation, while a result carrying a "data"
        // extra is ignored.
        final ArrayList<Uri> uris = IntentUtils.getSelectedUris(data);
        if (uris.isEmpty()) {
            if (!data.hasExtra("data")) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String takePhotoPath = bundle.getString("IMAGE_TAKE_PHOTO_PATH");
                    if (!TextUtils.isEmpty(takePhotoPath)) {
                        Bitmap originBitmap = BitmapFactory.decodeFile(takePhotoPath);
                        if (originBitmap != null) {
                            startCrop(originBitmap);
                        }
                    }
                }
            }
            // Progress is hidden here in every branch, including when no usable image was found.
            progressHide();
        } else {
            // Selected images go through the compressor first. Depending on which callback fires,
            // the URIs are decoded and rotated here, or the compressor's bitmap goes straight to
            // cropping.
            ImageCompressor.compress(mContext, uris, new ImageCompressor.ImageCallback() {
                @Override
                public void onFileReady(String imgProcessorPath) {
                    decodeSelectedUris(uris);
                }

                @Override
                public void onBitmapReady(Bitmap originBitmap) {
                    startCrop(originBitmap);
                }
            });
        }
    }

    @Override
    public void refreshList() {
        finishUI();
    }

    @Override
    public void showLoading() {
        progressShow();
    }

    @Override
    protected SubscriptionInfoPresenter createPresenter() {
        return new SubscriptionInfoPresenter(this);
    }

    @Override
    public void hideLoading() {
        progressHide();
    }

    @Override
    public void showFailure(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showSuccess(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showEmpty(final String imageUrl) {
        final BitmapTransformation[] transformations = new BitmapTransformation[]{
                new RoundedCornersTransformation(mContext, DensityUtils.dpToPx(mContext, 5f), 0, RoundedCornersTransformation.CornerType.ALL)
        };
        Glide.with(mContext)
                .load(imageUrl)
                .asBitmap()
                .override(2000, 2000)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        LogUtils.log("resource.w: " + resource.getWidth() + " h: " + resource.getHeight());
                        progressHide();
                        // The height keeps the image's aspect ratio at the current view width. For
                        // example, a 2000 by 556 image in a 1080 px wide header gives 1080 * 556 /
                        // 2000 = 300.24, which is cut to 300.
                        int newHeaderHeight = (int) (headerImage.getWidth() * resource.getHeight() * 1.0f / resource.getWidth());
                        ViewGroup.LayoutParams headerParams = headerImage.getLayoutParams();
                        headerParams.height = newHeaderHeight;
                        headerImage.setLayoutParams(headerParams);

                        Glide.with(mContext).load(imageUrl)
                                .error(cn.lanlavo.international.R.mipmap.logo)
                                .transform(transformations).into(headerImage);
                    }
                });
    }

    @Override
    protected void setListener() {
        headerLayout.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    @Override
    protected void setDataToView() {
        if (mvpPresenter != null) {
            // The presenter answers this request through the SubscriptionActionView callbacks, and
            // showEmpty receives the image URL.
            mvpPresenter.loadSubscriptionInfo(subscriptionId);
        }
    }

    @Override
    protected int initLayout() {
        return cn.lanlavo.international.R.layout.activity_update_paper_header;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.lanlavo.international.R.id.layout_paper_header:
                pickImage();
                break;
            case cn.lanlavo.international.R.id.tv_complete:
                // Without a crop there is nothing new to upload, so complete just closes the
                // screen.
                if (TextUtils.isEmpty(headerUrl)) {
                    finishUI();
                } else {
                    progressShow();
                    // The upload name is the headerUrl generated after cropping. Only after the
                    // upload finishes is that name saved to the subscription.
                    ImageUploader.getInstance().uploadSingle(headerUrl, headerBitmap, new ImageUploader.UploadListener() {
                        @Override
                        public void onComplete() {
                            if (mvpPresenter != null) {
                                mvpPresenter.updateSubscriptionInfo(subscriptionId, headerUrl);
                            }
                        }

                        @Override
                        public void onError() {
                            // On upload failure only the progress indicator is hidden, so the user
                            // can press complete again.
                            progressHide();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 32:
                handlePickerResult(data);
                break;
            case 99:
                // Scales the cropped thumbnail to exactly the header's width with its height in
                // proportion. A 3.6 : 1 crop in a 1080 px wide header becomes 1080 by 300.
                int newHeaderHeight = (int) (headerImage.getWidth() * AppConstants.thumbnailBitmap.getHeight() * 1.0f / AppConstants.thumbnailBitmap.getWidth());
                AppConstants.thumbnailBitmap = Bitmap.createScaledBitmap(AppConstants.thumbnailBitmap, headerImage.getWidth(), newHeaderHeight, false);

                ViewGroup.LayoutParams headerParams = headerImage.getLayoutParams();
                headerParams.height = newHeaderHeight;
                headerImage.setLayoutParams(headerParams);

                // The name is generated only once, so later crops in the same session upload under
                // the same name.
                if (headerUrl == null) {
                    headerUrl = OssUrlHelper.userDirImageName(UserManager.getInstance().getLoginResult().userId);
                }

                BitmapTransformation[] transformations = new BitmapTransformation[]{
                        new RoundedCornersTransformation(mContext, DensityUtils.dpToPx(mContext, 5f), 0, RoundedCornersTransformation.CornerType.ALL)
                };
                // The bitmap is turned into bytes so Glide can apply the same rounded-corner
                // transformation used for the current header.
                Glide.with(mContext)
                        .load(BitmapUtils.bitmapToBytes(AppConstants.thumbnailBitmap))
                        .transform(transformations)
                        .into(headerImage);
                headerBitmap = AppConstants.thumbnailBitmap;
                break;
        }
    }
}
