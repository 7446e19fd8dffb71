/*
 * Shows an image in a crop view and hands the cropped bitmap back through the static
 * AppConstants.thumbnailBitmap field. setDataToView reads the extras that createUriArgs or
 * createPathArgs built, applies the aspect ratio, and picks a source. AppConstants.previewBitmap
 * comes first, then a file path, then a Uri. With needCompress the image is decoded down-sampled
 * on the spot; otherwise Glide loads it, and the result is rotated by EXIF in every case except
 * the preview bitmap. Tapping the confirm icon starts an asynchronous crop that ends in
 * onCropImageComplete, and mImagePath holds the temp copy of a Uri so EXIF data can be read from a
 * file.
 */
package cn.lanlavo.international.modules.crop.v;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.config3.AppConstants;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import app.util.BitmapUtils;
import app.util.FileUtils2;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.utils.ActivityStackManager;
import cn.lanlavo.international.utils.ImageCompressor;
import cn.lanlavo.international.widget.cropper.CropImageView;

import com.bumptech.glide.Glide;

import mvp.base.BasePresenter;

public class CropImageActivity extends MvpActivity implements CropImageView.OnCropImageCompleteListener {
    private CropImageView cropView;
    private String mImagePath;

    @Override
    protected int initLayout() {
        return R.layout.activity_crop;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        ActivityStackManager.getInstance().addActivity(this);
        cropView = (CropImageView) findViewById(R.id.crop_imageview);
        cropView.setOnCropImageCompleteListener(this);

        ImageView confirmIV = (ImageView) findViewById(R.id.iv_complete);
        confirmIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop runs off this call, and its result arrives in onCropImageComplete
                // through the listener registered above.
                cropView.getCroppedImageAsync();
            }
        });
        ImageView cancel = (ImageView) findViewById(R.id.iv_back);
        cancel.setImageResource(R.drawable.icon_title_close);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishUI();
            }
        });
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setDataToView() {
        // The -1 default marks a missing extra, and both values must be positive to apply, so 4
        // and 0 leaves the crop view's own ratio.
        int aspectRatioX=getIntent().getIntExtra("aspectRatioX", -1);
        int aspectRatioY=getIntent().getIntExtra("aspectRatioY", -1);
        if(aspectRatioX>0&&aspectRatioY>0){
            cropView.setAspectRatio(aspectRatioX,aspectRatioY);
        }

        // A preview bitmap takes priority over any path or Uri extras, and the early return skips
        // them and the EXIF rotation.
        if (AppConstants.previewBitmap != null) {
            cropView.setImageBitmap(AppConstants.previewBitmap);
            return;
        }

        boolean needCompress = getIntent().getBooleanExtra("needCompress", false);

        Uri path = getIntent().getParcelableExtra("cropPath");

        String pathStr = getIntent().getStringExtra("path");

        // A non-empty path string wins over the Uri when both are present.
        if (!TextUtils.isEmpty(pathStr)) {
            if (needCompress) {
                // This decodes synchronously in two sampled passes, then rotates using EXIF read
                // from the same path.
                cropView.setImageBitmap(BitmapUtils.rotateBitmapByExif(decodeSampledBitmap(pathStr), pathStr, true));
            } else {
                loadPathImage(pathStr);
            }
        } else {
            if (needCompress) {
                // Java evaluates arguments left to right, so resolveUriBitmap sets mImagePath
                // before the second argument reads it.
                cropView.setImageBitmap(BitmapUtils.rotateBitmapByExif(resolveUriBitmap(path), mImagePath, true));
            } else {
                // loadUriImage copies the Uri content to a file first, so the EXIF rotation
                // receives a path.
                loadUriImage(path);
            }
        }

    }

    /**
     * The first pass sets inJustDecodeBounds, so only outWidth and outHeight are filled and no
     * pixels are loaded. The second pass decodes with the sample size computed from those
     * dimensions and the limits 1000 and 2000000.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = cn.lanlavo.international.utils.BitmapUtils.calculateInSampleSize(options.outWidth, options.outHeight, 1000, 2000000);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The keys must match those read in setDataToView, and non-positive ratios leave the crop
     * unconstrained.
     */
    public static Bundle createUriArgs(Uri path, boolean needCompress, int aspectRatioX, int aspectRatioY) {
        Bundle args = new Bundle();
        args.putParcelable("cropPath", path);
        args.putBoolean("needCompress", needCompress);
        args.putInt("aspectRatioX", aspectRatioX);
        args.putInt("aspectRatioY", aspectRatioY);
        return args;
    }

    public static Bundle createPathArgs(String path, boolean needCompress, int aspectRatioX, int aspectRatioY) {
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putBoolean("needCompress", needCompress);
        args.putInt("aspectRatioX", aspectRatioX);
        args.putInt("aspectRatioY", aspectRatioY);
        return args;
    }

    private void loadUriImage(Uri path) {
        if (path != null) {
            // The copy is made before Glide starts, so mImagePath is already set when
            // onResourceReady runs.
            mImagePath = FileUtils2.copyUriToFile(mContext, AppConstants.StoragePaths.rootDir + AppConstants.StoragePaths.tmpSubdir, path);
            Glide.with(this).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // mImagePath holds the file copy made above, which supplies the EXIF data.
                    cropView.setImageBitmap(BitmapUtils.rotateBitmapByExif(resource, mImagePath, true));
                }
            });
        }
    }

    private void loadPathImage(String pathStr) {
        if (!TextUtils.isEmpty(pathStr)) {
            Glide.with(this).load(pathStr).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    cropView.setImageBitmap(BitmapUtils.rotateBitmapByExif(resource, pathStr, true));
                }
            });
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // On success the bitmap goes into a static field that the caller reads after RESULT_OK. On
        // error the crop is only logged, and the screen stays open.
        if (result.getError() == null) {
            AppConstants.thumbnailBitmap = result.getBitmap();
            setResult(RESULT_OK);
            finish();
        } else {
            Log.e("AIC", "Failed to crop image", result.getError());
        }
    }

    /**
     * This copies the Uri's content into the temp directory, keeps that path in mImagePath as a
     * side effect, and compresses from the copy.
     */
    public Bitmap resolveUriBitmap(Uri uri) {
        mImagePath = FileUtils2.copyUriToFile(mContext, AppConstants.StoragePaths.rootDir + AppConstants.StoragePaths.tmpSubdir, uri);
        return ImageCompressor.compress(mContext, mImagePath, false);
    }
}
