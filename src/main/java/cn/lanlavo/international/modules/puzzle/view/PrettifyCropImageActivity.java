/*
 * Lets the user crop a long image assembled from pages held in AppConstants, then writes the
 * cropped results back into those shared static fields for the caller to read. setDataToView shows
 * AppConstants.previewBitmap and calls loadCropBitmap. That method either keeps the preview as the
 * displayed bitmap or, after the first layout, builds one on a worker thread by scaling every page
 * of AppConstants.bitmapList and stacking them. Ratio buttons fix the frame's aspect ratio, and
 * the complete button requests an async crop whose result reaches onCropImageComplete. CropTask
 * maps the frame into thumbnail coordinates, crops the thumbnail into previewBitmap and the pages
 * into thumbnailBitmap, then finishes with RESULT_OK.
 */
package cn.lanlavo.international.modules.puzzle.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import app.config3.AppConstants;
import app.util.BitmapUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.utils.ActivityStackManager;
import cn.lanlavo.international.utils.ImageUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.cropper.CropImageView;
import mvp.base.BasePresenter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class PrettifyCropImageActivity extends MvpActivity implements View.OnClickListener,CropImageView.OnCropImageCompleteListener {
    /**
     * Crop view; its crop points are in pixels of displayBitmap.
     */
    private CropImageView cropImageView;

    /**
     * cropSourceBitmap is the thumbnail the crop rect is mapped into; displayBitmap is what the
     * view shows, either the preview or the stacked, scaled pages.
     */
    private Bitmap cropSourceBitmap, displayBitmap;

    private View selectedRatioView;

    /**
     * rotationX and rotationY are read back in findViewById, where only values above zero are
     * applied.
     */
    public static Bundle createArguments(int totalHeight,float rotationX, float rotationY){
        Bundle bundle = new Bundle();
        bundle.putInt("totalHeight", totalHeight);
        bundle.putFloat("rotationX", rotationX);
        bundle.putFloat("rotationY", rotationY);
        return bundle;
    }

    /**
     * With a preview available the preview itself becomes displayBitmap, so no scaling is done;
     * otherwise the stacked display bitmap is built once the view has a size.
     */
    private void loadCropBitmap() {
        cropSourceBitmap = AppConstants.thumbnailBitmap;
        Bitmap previewBitmap = AppConstants.previewBitmap;
        if (previewBitmap != null) {
            displayBitmap = previewBitmap;
            cropImageView.setImageBitmap(previewBitmap);
        } else {
            progressShow();
            // The view height is only known after layout, so scaling waits for the first global
            // layout; the listener removes itself so scalePages runs once.
            cropImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cropImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    scalePages();
                }
            });
        }
    }

    private void scalePages() {
        progressShow();
        // Height is read on the UI thread and captured as a final for the worker thread below.
        final int viewHeight = cropImageView.getHeight();
        cropImageView.getWidth();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) return;
                // Scale so the thumbnail's height fits the view, e.g. view height 1200 and
                // thumbnail height 4800 give ratio 0.25; a first page 1080 wide then gives
                // newWidth 270.
                float ratio = viewHeight * 1.0f / cropSourceBitmap.getHeight();
                LogUtils.e("=====onCropImageComplete====0=ratio="+ratio);
                List<Bitmap> bitmapList = AppConstants.bitmapList;
                if (bitmapList != null && !bitmapList.isEmpty()) {
                    Bitmap firstPage = bitmapList.get(0);
                    // Every page is scaled to this one width, taken from the first page.
                    int newWidth = (int) (firstPage.getWidth() * ratio);
                    Bitmap compress;
                    // scale every page to the view's ratio and stack them into one display bitmap
                    for (int i = 0; i < bitmapList.size(); i++) {
                        Bitmap bitmap = bitmapList.get(i);
                        compress = BitmapUtils.scaleBitmap(bitmap, newWidth);
                        LogUtils.e("=======compressBitmapWithWidth======"
                                + bitmap.getWidth() + "," + bitmap.getHeight()
                                + "===========" + compress.getWidth() + "," + compress.getHeight());
                        if (displayBitmap == null) displayBitmap = compress;
                        else
                            displayBitmap = ImageUtils.combine(displayBitmap, compress, true);
                    }
                    // The result is handed back to the UI thread, where the image is set and the
                    // progress is hidden.
                    cropImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isActivityInactivation()) return;
                            progressHide();
                            cropImageView.setImageBitmap(displayBitmap);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Moves the selected state to the tapped button; the pair 0,0 stands for free cropping and
     * clears any fixed aspect ratio.
     */
    private void selectRatio(View view, int x, int y) {
        if (selectedRatioView != null)
            selectedRatioView.setSelected(false);
        selectedRatioView = view;
        selectedRatioView.setSelected(true);
        if (x == 0 && y == 0) cropImageView.clearAspectRatio();
        else cropImageView.setAspectRatio(x, y);
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        if (result.getError() == null) {
            float[] coordinates = result.getCropPoints();
            // Indices 0 and 1 are used as left and top, 2 as right and 5 as bottom. A frame
            // exactly the size of displayBitmap cuts nothing off, so the activity closes with
            // RESULT_CANCELED and the shared bitmaps are left unchanged.
            if (coordinates[5] - coordinates[1] == displayBitmap.getHeight()
                    && coordinates[2] - coordinates[0] == displayBitmap.getWidth()) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            new CropTask().execute(result);
        } else {
            Log.e("AIC", "Failed to crop image", result.getError());
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.crop);
        cropImageView = (CropImageView) findViewById(R.id.civ_crop_image);
        ImageView ivComplete = (ImageView) findViewById(R.id.iv_back);
        ivComplete.setImageResource(R.drawable.icon_title_close);
        ivComplete.setVisibility(View.VISIBLE);
        ivComplete.setOnClickListener(this);

        // Rotations come from the extras written by createArguments; zero or negative values leave
        // the view's rotation as is.
        float rotationX = getIntent().getFloatExtra("rotationX", 0);
        if (rotationX > 0) cropImageView.setRotationX(rotationX);
        float rotationY = getIntent().getFloatExtra("rotationY", 0);
        if (rotationY > 0) cropImageView.setRotationY(rotationY);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.iv_complete) cropImageView.getCroppedImageAsync();
        else if (id == R.id.iv_ratio_free) selectRatio(view, 0, 0);
        else if (id == R.id.iv_ratio_one_to_one) selectRatio(view, 1, 1);
        else if (id == R.id.iv_ratio_three_to_four) selectRatio(view, 3, 4);
        else if (id == R.id.iv_ratio_four_to_three) selectRatio(view, 4, 3);
        else if (id == R.id.iv_ratio_nine_to_sixteen) selectRatio(view, 9, 16);
        else if (id == R.id.iv_ratio_sixteen_to_nine) selectRatio(view, 16, 9);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDataToView() {
        // The preview, which may be null, is shown at once before loadCropBitmap decides what to
        // display.
        cropImageView.setImageBitmap(AppConstants.previewBitmap);
        ActivityStackManager.getInstance().addActivity(this);
        loadCropBitmap();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_ratio_free).setOnClickListener(this);
        findViewById(R.id.iv_ratio_one_to_one).setOnClickListener(this);
        findViewById(R.id.iv_ratio_three_to_four).setOnClickListener(this);
        findViewById(R.id.iv_ratio_four_to_three).setOnClickListener(this);
        findViewById(R.id.iv_ratio_nine_to_sixteen).setOnClickListener(this);
        findViewById(R.id.iv_ratio_sixteen_to_nine).setOnClickListener(this);
        findViewById(R.id.iv_complete).setOnClickListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
        // Starts in free-ratio mode and marks that button as selected through the same click path.
        findViewById(R.id.iv_ratio_free).performClick();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_prettify_crop_image;
    }

    /**
     * Inner class, so it reads and writes the activity's bitmaps and calls its progress and finish
     * methods.
     */
    @SuppressLint("StaticFieldLeak")
    private class CropTask extends AsyncTask<CropImageView.CropResult, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressShow();
        }

        @Override
        protected Void doInBackground(CropImageView.CropResult... inputs) {
            CropImageView.CropResult result = inputs[0];
            LogUtils.e("=====onCropImageComplete====1=="+ Arrays.toString(result.getCropPoints()));
            LogUtils.e("=====onCropImageComplete====2=="
                    +cropSourceBitmap.getWidth()+","+cropSourceBitmap.getHeight()+"==="
                    +displayBitmap.getWidth()+","+displayBitmap.getHeight());
            // Maps display pixels to thumbnail pixels. With thumbnail width 2160 and display width
            // 540 the ratio is 4: left 10.3 becomes 41 (truncated) and right 500.6 becomes 2002
            // (rounded), then right and bottom are clamped to the thumbnail's size.
            float ratio = cropSourceBitmap.getWidth() * 1.0f / displayBitmap.getWidth();
            LogUtils.e("=====onCropImageComplete====3=ratio="+ratio);
            float[] coordinates = result.getCropPoints();
            int left = (int) (coordinates[0] * ratio);
            int right = Math.round(coordinates[2] * ratio);
            if (right > cropSourceBitmap.getWidth()) right = cropSourceBitmap.getWidth();
            int top = (int) (coordinates[1] * ratio);
            int bottom = Math.round(coordinates[5] * ratio);
            if (bottom > cropSourceBitmap.getHeight()) bottom = cropSourceBitmap.getHeight();
            LogUtils.e("=====onCropImageComplete====4=="+left+","+top+"==="+right+","+bottom);
            Rect rect = new Rect();
            rect.left = left;
            rect.right = right;
            rect.top = top;
            rect.bottom = bottom;
            try {
                // The preview becomes the same rect cut from the thumbnail.
                AppConstants.previewBitmap = cropBitmap(rect, cropSourceBitmap);
                // When the displayed bitmap already has the thumbnail's width, the view's own
                // cropped bitmap is kept as thumbnailBitmap; otherwise the rect is cut from each
                // page.
                if (displayBitmap.getWidth() != cropSourceBitmap.getWidth()) {
                    Bitmap cropBitmap = null;
                    List<Bitmap> bitmapList = AppConstants.bitmapList;
                    int heightSum = 0;
                    // crop the part of each page that overlaps the selected rows and stack the pieces
                    for (int i = 0; i < bitmapList.size(); i++) {
                        Bitmap bitmap = bitmapList.get(i);
                        // heightSum is this page's top row in the stacked image. With two
                        // 1000-high pages, top 800 and bottom 1500, page 0 gives rows 800 to 1000
                        // and page 1 gives rows 0 to 500; a third page would start at 2000 > 1500
                        // and end the loop. Left and right stay unchanged for every page.
                        int height = heightSum + bitmap.getHeight();
                        if (heightSum <= top && height > top) {
                            rect.top = top - heightSum;
                            if (height <= bottom) rect.bottom = bitmap.getHeight();
                            else rect.bottom = bottom - heightSum;
                            cropBitmap = mergeBitmaps(cropBitmap, cropBitmap(rect, bitmap));
                        } else if (heightSum > top && heightSum < bottom) {
                            rect.top = 0;
                            if (height <= bottom) rect.bottom = bitmap.getHeight();
                            else rect.bottom = bottom - heightSum;
                            cropBitmap = mergeBitmaps(cropBitmap, cropBitmap(rect, bitmap));
                        } else if (heightSum > bottom) break;
                        heightSum = height;
                    }
                    AppConstants.thumbnailBitmap = cropBitmap;
                }else AppConstants.thumbnailBitmap = result.getBitmap();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The first piece starts the result; later pieces are stacked with the same combine call
         * that scalePages uses.
         */
        private Bitmap mergeBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
            if (bitmap1 == null) return bitmap2;
            return ImageUtils.combine(bitmap1, bitmap2, true);
        }

        /**
         * Encodes the bitmap as PNG, which is lossless (the quality value has no effect for PNG),
         * so BitmapRegionDecoder can decode only the rect from the in-memory bytes.
         */
        private Bitmap cropBitmap(Rect rect, Bitmap bitmap) throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(bis, true);
            return decoder.decodeRegion(rect, null);
        }

        @Override
        protected void onPostExecute(Void unused) {
            // If the activity is already closing, no result is set and the progress is not
            // touched.
            if (isFinishing()) return;
            progressHide();
            setResult(RESULT_OK);
            finish();
        }
    }
}
