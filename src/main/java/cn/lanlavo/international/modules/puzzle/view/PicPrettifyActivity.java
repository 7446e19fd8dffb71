/*
 * Single-image editing screen: when shown it opens an image picker and loads the first picked
 * image into PrettifyView, and its rotate, adjust and filter tool panels call back into that view.
 * Bitmaps travel to other screens through static AppConstants fields. The cut entry fills
 * bitmapList or previewBitmap, plus thumbnailBitmap, before it starts the crop screen under
 * request code 2, and on success the view is reset from thumbnailBitmap and previewBitmap. Taps
 * are refused while the view's progress is showing, and onDestroy recycles any bitmaps left in
 * those fields.
 */
package cn.lanlavo.international.modules.puzzle.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import app.config3.AppConstants;
import app.util.ToastUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.puzzle.widget.prettify.AdjustToolsView;
import cn.lanlavo.international.modules.puzzle.widget.prettify.PrettifyFilterToolsView;
import cn.lanlavo.international.modules.puzzle.widget.prettify.PrettifyView;
import cn.lanlavo.international.modules.puzzle.widget.prettify.RotateToolsView;
import cn.lanlavo.international.modules.puzzle.widget.prettify.model.FilterModel;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;

import java.util.ArrayList;

import mvp.base.BasePresenter;

public class PicPrettifyActivity extends MvpActivity implements View.OnClickListener {

    private PrettifyView prettifyView;
    private RotateToolsView rotateTools;
    private AdjustToolsView adjustTools;
    private PrettifyFilterToolsView filterTools;
    private LinearLayout bottomTools;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.pic_prettify);
        // Shows a print icon on the complete button; its taps reach the iv_complete case in
        // onClick.
        ImageView ivComplete = (ImageView) findViewById(R.id.iv_complete);
        ivComplete.setImageResource(R.drawable.note_icon_print);
        ivComplete.setOnClickListener(this);
        this.bottomTools = (LinearLayout) findViewById(R.id.ll_bottom_tools);
        this.prettifyView = (PrettifyView) findViewById(R.id.prettify_view);
        this.rotateTools = (RotateToolsView) findViewById(R.id.prtv_rotate_tools_view);
        this.adjustTools = (AdjustToolsView) findViewById(R.id.patv_adjust_tools_view);
        this.filterTools = (PrettifyFilterToolsView) findViewById(R.id.ftv_filter_tools_view);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // PrettifyView is given the progress bar; onClick and the filter callback check
        // isProgressHidden before they act.
        prettifyView.setProgressBar(progressBar);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_pic_prettify;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from setDataToView; with no image there is nothing to edit, so a cancel
        // or an empty list finishes the screen, and only the first Uri is loaded.
        if (requestCode == 1) {
            // 选择图片回调
            if (resultCode == RESULT_OK) {
                ArrayList<Uri> list = IntentUtils.getPickedUris(data);
                if (list.isEmpty()) {
                    finishUI();
                    return;
                }
                Uri uri = list.get(0);
                prettifyView.loadUri(uri);
            } else {
                finishUI();
                return;
            }
        }
        // Request 2 is the crop screen; on success the view takes the thumbnail and preview
        // bitmaps left in AppConstants, and a cancel keeps the current image.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                prettifyView.setBitmaps(AppConstants.thumbnailBitmap, AppConstants.previewBitmap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every button is blocked with a toast while progress is showing, so no tool or export
        // starts in the middle of processing.
        if (!prettifyView.isProgressHidden()) {
            ToastUtils.show(this, R.string.pictures_being_processed_note);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_complete:
                progressShow();
                // onClick runs on the UI thread, where runOnUiThread runs the Runnable at once, so
                // progressShow, the capture and progressHide all happen in a single pass.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityInactivation()) return;

                        // Clears bitmapList so that only the captured previewBitmap is left for
                        // the preview screen.
                        AppConstants.bitmapList = null;
                        AppConstants.previewBitmap = prettifyView.getCaptureView();
                        progressHide();
                        startActivity(PuzzlePicPrintPreviewActivity.class, PuzzlePicPrintPreviewActivity.createArguments(true, 0));
                    }
                });
                break;

            case R.id.tv_prettify_tools_cut:
                // Cropping is ignored while the rotate panel is open.
                if (rotateTools.getVisibility() == View.VISIBLE) return;

                // Long pictures are passed as a list of pieces with previewBitmap set to null, and
                // other pictures as the single shown bitmap with bitmapList set to null, so
                // exactly one of the two is set; thumbnailBitmap always gets the original.
                if (prettifyView.isLongPic()) {
                    AppConstants.bitmapList = prettifyView.getBigViewBitmapList();
                    AppConstants.previewBitmap = null;
                } else {
                    AppConstants.bitmapList = null;
                    AppConstants.previewBitmap = prettifyView.getBitmapShown();
                }
                AppConstants.thumbnailBitmap = prettifyView.getOriginalBitmap();
                // Passes the view height and its rotationX and rotationY; request code 2 brings
                // the result back to onActivityResult.
                startActivityForResult(PrettifyCropImageActivity.class,
                        PrettifyCropImageActivity.createArguments(prettifyView.getHeight(), prettifyView.getRotationX(), prettifyView.getRotationY()),
                        2, 0, 0);
                break;
            case R.id.tv_prettify_tools_rotate:
                rotateTools.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_prettify_tools_adjust:
                adjustTools.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_prettify_tools_filter:
                filterTools.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void setDataToView() {
        // The screen begins with the picker, and its result under request code 1 either loads the
        // image or finishes the activity.
        startActivityForResult(IntentUtils.createPickImagesIntent(1), 1);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_prettify_tools_cut).setOnClickListener(this);
        findViewById(R.id.tv_prettify_tools_rotate).setOnClickListener(this);
        findViewById(R.id.tv_prettify_tools_adjust).setOnClickListener(this);
        findViewById(R.id.tv_prettify_tools_filter).setOnClickListener(this);

        // These callbacks use the tool fields assigned in findViewById, so they must be set after
        // that lookup.
        rotateTools.setCallback(createRotateCallback());
        adjustTools.setCallback(createAdjustCallback());
        filterTools.setFilterToolsCallback(createFilterCallback());
    }

    @NonNull
    private PrettifyFilterToolsView.FilterToolsCallback createFilterCallback() {
        return new PrettifyFilterToolsView.FilterToolsCallback() {
            @Override
            public boolean onFilterSelected(GPUImageUtils.FilterType filterType, int progress) {
                // The filter is applied only when no progress is showing, and the returned flag
                // tells the filter panel whether the selection was accepted.
                boolean progressHidden = prettifyView.isProgressHidden();
                if (progressHidden) {
                    prettifyView.setFilter(filterType, progress);
                }
                return progressHidden;
            }

            @Override
            public FilterModel getSelectedFilter() {
                return prettifyView.getCurrentFilterModel();
            }
        };
    }

    @NonNull
    private AdjustToolsView.AdjustToolsCallback createAdjustCallback() {
        return new AdjustToolsView.AdjustToolsCallback() {
            @Override
            public void setContrast(float contrast) {
                prettifyView.setContrast(contrast);
            }

            @Override
            public void setBrightness(int brightness) {
                prettifyView.setBrightness(brightness);
            }

            @Override
            public void setSaturation(float saturation) {
                prettifyView.setSaturation(saturation);
            }

            @Override
            public void onVisibilityChanged(int visibility) {
                // The bottom tool bar becomes INVISIBLE rather than GONE, so the layout keeps its
                // space while the adjust panel is open.
                if (visibility == View.VISIBLE) {
                    bottomTools.setVisibility(View.INVISIBLE);
                } else {
                    bottomTools.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @NonNull
    private RotateToolsView.ToolsCallback createRotateCallback() {
        return new RotateToolsView.ToolsCallback() {
            @Override
            public void flipVertical() {
                prettifyView.flipVertical();
            }

            @Override
            public void rotate(int degrees) {
                prettifyView.rotateBitmap(degrees);
            }

            @Override
            public void flipHorizontal() {
                prettifyView.flipHorizontal();
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Static fields outlive the activity, so any bitmaps still held there are recycled and
        // nulled; the list is recycled one item at a time and then dropped.
        if (AppConstants.previewBitmap != null) {
            AppConstants.previewBitmap.recycle();
            AppConstants.previewBitmap = null;
        }
        if (AppConstants.thumbnailBitmap != null) {
            AppConstants.thumbnailBitmap.recycle();
            AppConstants.thumbnailBitmap = null;
        }
        if (AppConstants.bitmapList != null) {
            for (Bitmap bitmap : AppConstants.bitmapList) {
                bitmap.recycle();
            }
            AppConstants.bitmapList = null;
        }
        super.onDestroy();
    }
}
