/*
 * Lets the user adjust the four corners of a scanned page, rotate it and save the result as a
 * StudyImageDBModel. The intent's action code picks the image source: 1 takes the shared bitmap in
 * AppConstants, 2 loads a Uri, and 3 to 5 reopen a stored model together with its saved corners
 * and rotation. For new images, detectCorners runs corner detection in the background and caches
 * the corners so the suction checkbox can toggle between them and the full frame. saveResult
 * crops, rotates, mirrors and filters the image off the main thread, then either hands the model
 * back to the caller (actions 4 and 5) or moves on according to captureMode.
 */
package cn.lanlavo.international.modules.miaoscan.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.image.view.EditPicActivity;
import cn.lanlavo.international.modules.miaoscan.ui.ScanEditActivity;
import cn.lanlavo.international.modules.study.CameraPreviewActivity;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.smartcropview.view.CropImageView;

import app.config3.AppConstants;
import app.util.DensityUtils;
import analytics.Analytics;
import imaging.BitmapBatchProcessor;
import mvp.base.BasePresenter;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;

import task.AsyncTaskRunner;

public class ScanCropActivity extends MvpActivity implements View.OnClickListener {
    private CropImageView cropView;
    private CheckBox suctionCheckBox;

    /**
     * Set from the intent in findViewById, where a missing extra becomes 0, which matches no case
     * and loads no image.
     */
    private int action = -1;
    private StudyImageDBModel model;
    private View progressView;
    private int captureMode;
    /**
     * Last detected or restored corners in bitmap coordinates; it is kept as a copy, so later
     * edits in the crop view leave it unchanged.
     */
    private Point[] corners = null;
    private ImageView previewView;
    private int groupId;

    /**
     * The three builders set "action" to 2, 5 and 1, under the same keys that findViewById reads
     * back from the intent.
     */
    public static Bundle createPathArgs(Uri path, int captureMode) {
        Bundle args = new Bundle();
        args.putInt("action", 2);
        args.putInt("captureMode", captureMode);
        args.putParcelable("path", path);
        return args;
    }

    public static Bundle createModelArgs(StudyImageDBModel model) {
        Bundle args = new Bundle();
        args.putInt("action", 5);
        args.putSerializable(StudyImageDBModel.class.getSimpleName(), model);
        return args;
    }

    public static Bundle createGroupArgs(int captureMode, int groupId) {
        Bundle args = new Bundle();
        args.putInt("action", 1);
        args.putInt("groupId", groupId);
        args.putInt("captureMode", captureMode);
        return args;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_scan_crop;
    }

    @Override
    protected void findViewById() {
        action = getIntent().getIntExtra("action", 0);
        captureMode = getIntent().getIntExtra("captureMode", 0);
        groupId = getIntent().getIntExtra("groupId", -1);
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        progressView = findViewById(R.id.progressBar);
        switch (action) {
            case 1:
                // The shared bitmap is used once: it is copied mutable and the original recycled,
                // so a second launch finds it recycled and closes with a toast.
                Bitmap bitmap = AppConstants.iconBitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    showToast(getString(R.string.image_no_exist));
                    finishUI();
                    return;
                }

                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                AppConstants.iconBitmap.recycle();
                detectCorners(bitmap);
                break;
            case 2:
                Uri path = getIntent().getParcelableExtra("path");
                final int screenSize = DensityUtils.getScreenWidth(mContext);
                // The Uri is decoded fresh without memory or disk cache, bounded to a square the
                // size of the screen width.
                Glide.with(mContext).load(path).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .override(screenSize, screenSize).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // If the decoded bitmap is still wider than the screen, it is scaled down
                        // before corner detection.
                        if (resource != null && resource.getWidth() > screenSize) {
                            resource = BitmapUtils.scale(resource, screenSize, true);
                        }

                        detectCorners(resource);
                    }
                });
                break;
            case 3:
            case 4:
            case 5:
                // Stored models skip detection: the saved original corners go into the suction
                // cache, and the saved crop points and rotation are applied to the view.
                model = (StudyImageDBModel) getIntent().getSerializableExtra(StudyImageDBModel.class.getSimpleName());
                Glide.with(mContext).load(model.getImageDataOriginPath()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        cropView.setImageBitmap(resource);
                        String pointsJson = model.getPoints();
                        String originPointsJson = model.getOriginPoints();
                        // Models without original corners leave the cache null, so checking
                        // suction later runs detection.
                        if (originPointsJson != null)
                        {
                            PointF[] corners = (PointF[]) JsonUtils.fromJsonType(originPointsJson, new TypeToken<PointF[]>() {}.getType());
                            ScanCropActivity.this.corners = toPoints(corners);
                        }

                        LogUtils.log("pointsJson:" + pointsJson);
                        PointF[] pointsF = (PointF[]) JsonUtils.fromJsonType(pointsJson, new TypeToken<PointF[]>() {
                        }.getType());
                        cropView.setCropPoints(toPoints(pointsF));
                        cropView.setViewRotation(model.getRotation());
                        progressView.setVisibility(View.GONE);
                    }
                });

                break;
        }

        suctionCheckBox = (CheckBox) findViewById(R.id.cbSuction);
        suctionCheckBox.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btnRotate).setOnClickListener(this);
        findViewById(R.id.btnOK).setOnClickListener(this);
        previewView = (ImageView) findViewById(R.id.ivPreview);
        previewView.setOnClickListener(this);
    }

    /**
     * Truncates each float coordinate and keeps only the first four points; a null or shorter
     * array gives null.
     */
    private Point[] toPoints(PointF[] corners) {
        if (corners == null || corners.length < 4) {
            return null;
        }
        return new Point[] { new Point((int) corners[0].x, (int) corners[0].y),
                new Point((int) corners[1].x, (int) corners[1].y),
                new Point((int) corners[2].x, (int) corners[2].y),
                new Point((int) corners[3].x, (int) corners[3].y) };
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void setDataToView() {
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        Analytics.track("E1J_003");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finishUI();
                break;
            case R.id.btnOK:
                saveResult();
                break;
            case R.id.btnRotate:
                rotateCrop();
                break;
            case R.id.cbSuction:
                applySuction();
                break;
            case R.id.ivPreview:
                hidePreview();
                break;
        }
    }

    private void hidePreview() {
        previewView.setVisibility(View.GONE);
    }

    /**
     * Runs the crop pipeline in the background, then routes by action in onSuccess on completion.
     */
    private void saveResult() {
        progressView.setVisibility(View.VISIBLE);
        AsyncTaskRunner.execute(new AsyncTaskRunner.BackgroundTask<StudyImageDBModel>() {
            @Override
            public StudyImageDBModel doInBackground() {
                Bitmap originBitmap = cropView.getBitmap();
                Bitmap processedBitmap = cropView.crop();
                // The view's rotation is reduced to one turn, e.g. 450 becomes 90, and that value
                // is also what gets stored.
                int rotation = cropView.getCropRotation() % 360;
                // The crop is rotated first and then mirrored, and the scan filter runs on that
                // result in mode 2.
                processedBitmap = BitmapUtils.mirror(BitmapUtils.rotate(processedBitmap, rotation, true), true);
                processedBitmap = BitmapBatchProcessor.applyScanFilter(processedBitmap, 2);
                // Actions 4 and 5 update the model that was passed in, storing its rotation,
                // corners and points and marking it as not uploaded.
                if (action == 4 || action == 5) {
                    // action 4 also updates the stored processed image before saving it
                    if (action == 4) {
                        model.setUploaded(false);
                        model.setRotation(rotation);
                        if (corners != null) {
                            model.setOriginPoints(JsonUtils.toJson(corners));
                        }
                        model.setPoints(JsonUtils.toJson(cropView.getCropPoints()));
                        model.doUpdateScanProcessed(processedBitmap);
                    }
                    model.setUploaded(false);
                    model.setRotation(rotation);
                    if (corners != null) {
                        model.setOriginPoints(JsonUtils.toJson(corners));
                    }
                    model.setPoints(JsonUtils.toJson(cropView.getCropPoints()));
                    model.doSaveScanProcessed(processedBitmap);
                    return model;
                } else {
                    // Every other action, including 3, builds a new model from the original bitmap
                    // and the processed one.
                    StudyImageDBModel model = new StudyImageDBModel();
                    if (corners != null) {
                        model.setOriginPoints(JsonUtils.toJson(corners));
                    }
                    model.setRotation(rotation);
                    model.setPoints(JsonUtils.toJson(cropView.getCropPoints()));
                    // Both bitmaps are passed as mutable ARGB_8888 copies.
                    model.doSaveScan(originBitmap.copy(Bitmap.Config.ARGB_8888, true), processedBitmap.copy(Bitmap.Config.ARGB_8888, true), 2);
                    return model;
                }
            }

            @Override
            public void onSuccess(StudyImageDBModel result) {
                progressView.setVisibility(View.GONE);
                // Callers that passed in a model get it back as the activity result, and the
                // screen closes.
                if (action == 4 || action == 5) {
                    result.setUploaded(false);
                    Intent intent = new Intent();
                    intent.putExtra(StudyImageDBModel.class.getSimpleName(), result);
                    setResult(RESULT_OK, intent);
                    finishUI();
                    return;
                }

                // New scans go by capture mode: mode 0 opens the editor with the group id, and
                // modes 1 and 2 return to the camera preview with the activity stack above it
                // cleared.
                switch (captureMode) {
                    case 0:
                        startActivity(ScanEditActivity.class, ScanEditActivity.buildEditBundle(-1L, groupId, result));
                        break;
                    case 1:
                    case 2:
                        Intent intent = new Intent(mContext, CameraPreviewActivity.class);
                        intent.putExtra(AppConstants.sourceKey, EditPicActivity.class.getSimpleName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                }

            }
        });
    }

    private void rotateCrop() {
        cropView.rotate();
    }

    /**
     * Checked means snap to the detected corners, using the cache or detecting now; unchecked
     * resets the crop points to the view's default.
     */
    private void applySuction() {
        Bitmap bitmap = cropView.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            LogUtils.log("bitmap is null");
            return;
        }
        if (suctionCheckBox.isChecked()) {
            if (corners != null) {
                // A copy is handed to the view so the cached corners stay as they were detected.
                cropView.setCropPoints(copyPoints(corners));
            } else {
                detectCorners(bitmap);
            }
        } else {
            cropView.resetCropPoints();
        }
    }

    /**
     * Shows the bitmap at once and spins the progress view until detection returns; the result is
     * cached as a copy and also becomes the crop points.
     */
    private void detectCorners(final Bitmap bitmap) {
        progressView.setVisibility(View.VISIBLE);
        cropView.setImageBitmap(bitmap);
        AsyncTaskRunner.execute(new AsyncTaskRunner.BackgroundTask<Point[]>() {
            @Override
            public Point[] doInBackground() {
                return crop.BitmapCropper.detectCorners(bitmap);
            }

            @Override
            public void onSuccess(Point[] result) {
                corners = copyPoints(result);
                progressView.setVisibility(View.GONE);
                cropView.setCropPoints(result);
            }
        });
    }

    /**
     * Expects an array of at least four non-null points and copies only the first four.
     */
    private Point[] copyPoints(Point[] result) {
        return new Point[] { new Point(result[0].x, result[0].y),
                new Point(result[1].x, result[1].y),
                new Point(result[2].x, result[2].y),
                new Point(result[3].x, result[3].y) };
    }
}
