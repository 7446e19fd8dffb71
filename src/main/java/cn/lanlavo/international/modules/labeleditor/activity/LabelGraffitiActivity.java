/*
 * Lets the user draw over or erase parts of a bitmap shared through AppConstants.previewBitmap,
 * and hands the edited image back through the same field. setDataToView shows the bitmap at its
 * own aspect ratio. setListener wires the size buttons, tool buttons and zoom text to the
 * GraffitiView and EditorFiledView. The title bar's right menu writes graffitiView.getImageTrans()
 * back to the shared field and finishes with RESULT_OK. Because the image travels through a static
 * field, the caller must stash it (see stashBitmap) before starting this screen and must read the
 * field back after the OK result.
 */
package cn.lanlavo.international.modules.labeleditor.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import app.config3.AppConstants;
import app.view.LoadingView;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.labeleditor.widget.editor.EditorFiledView;
import cn.lanlavo.international.modules.labeleditor.widget.editor.ScaleFiledView;
import mvp.base.BasePresenter;
import print.control.ProgressListener;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.GraffitiView;
import cn.lanlavo.international.widget.ratioview.RatioLinearLayout;
import cn.lanlavo.international.widget.titlebar.CommonTitleBar;

import java.util.Locale;

public class LabelGraffitiActivity extends MvpActivity<BasePresenter<LoadingView>> {

    private CommonTitleBar titleBar;
    private ImageView penButton, eraserButton, redoButton, undoButton;
    private TextView multipleText;
    private GraffitiView graffitiView;
    private EditorFiledView editorField;
    private ImageView contentImage;
    private ScaleFiledView scaleField;
    private View selectedSizeView;

    /**
     * Stores the bitmap in the shared field that setDataToView reads, then returns null so the
     * caller starts this screen with no extras.
     */
    public static Bundle stashBitmap(Bitmap bitmap) {
        AppConstants.previewBitmap = bitmap;
        return null;
    }

    @Override
    protected BasePresenter<LoadingView> createPresenter() {
        return null;
    }

    /**
     * Formats the zoom factor with the localized pattern; setListener shows 1.0 at start, and the
     * editor field's callback updates it as the user scales.
     */
    public void showMultipleText(float progress) {
        multipleText.setText(String.format(Locale.getDefault(),
                mContext.getString(R.string.labeleditor_default_multiple),
                progress));
    }

    @Override
    protected void findViewById() {
        titleBar = (CommonTitleBar) findViewById(R.id.ctv_title);
        penButton = (ImageView) findViewById(R.id.iv_pen);
        eraserButton = (ImageView) findViewById(R.id.iv_eraser);
        redoButton = (ImageView) findViewById(R.id.iv_redo);
        undoButton = (ImageView) findViewById(R.id.iv_undo);
        multipleText = (TextView) findViewById(R.id.tv_multiple);
        graffitiView = (GraffitiView) findViewById(R.id.gv_graffiti);
        editorField = (EditorFiledView) findViewById(R.id.efv_filed);
        contentImage = (ImageView) findViewById(R.id.iv_content);
        scaleField = (ScaleFiledView) findViewById(R.id.sfv_filed);
        // The scale field reports its gestures to the editor field, which reports the resulting
        // factor back through the callback set in setListener.
        scaleField.setCallback(editorField);


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        editorField.setCallback(new ProgressListener() {
            @Override
            public synchronized void setProgress(float progress) {
                showMultipleText(progress);
            }
        });

        View.OnClickListener sizeSelectListener = new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                handleSizeSelect(v);
            }
        };
        findViewById(R.id.gpv_size_1).setOnClickListener(sizeSelectListener);
        findViewById(R.id.gpv_size_2).setOnClickListener(sizeSelectListener);
        findViewById(R.id.gpv_size_3).setOnClickListener(sizeSelectListener);
        View sizeView = findViewById(R.id.gpv_size_4);
        sizeView.setOnClickListener(sizeSelectListener);
        findViewById(R.id.gpv_size_5).setOnClickListener(sizeSelectListener);
        findViewById(R.id.gpv_size_6).setOnClickListener(sizeSelectListener);

        View.OnClickListener toolSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleToolClick(v);
            }
        };
        undoButton.setOnClickListener(toolSelectListener);
        redoButton.setOnClickListener(toolSelectListener);
        penButton.setOnClickListener(toolSelectListener);
        eraserButton.setOnClickListener(toolSelectListener);
        multipleText.setOnClickListener(toolSelectListener);

        titleBar.setRightTvMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each history button is enabled only while GraffitiView reports a non-zero count,
                // so with neither enabled nothing has been drawn; the tap is then ignored and the
                // screen stays open with no result.
                if (!undoButton.isEnabled() && !redoButton.isEnabled()) {
                    return;
                }
                // The edited image replaces the shared bitmap; no data intent is attached, so the
                // caller must read it from AppConstants.previewBitmap after RESULT_OK.
                AppConstants.previewBitmap = graffitiView.getImageTrans();
                LogUtils.e("graffiti--->" + graffitiView.getWidth() + "，" + graffitiView.getHeight() +
                        "--bitmap--" + AppConstants.previewBitmap.getWidth() + "，" + AppConstants.previewBitmap.getHeight() +
                        "--Content--" + contentImage.getWidth() + "，" + contentImage.getHeight());
                setResult(RESULT_OK);
                finishUI();
            }
        });
        graffitiView.setGraffitiViewListener(new GraffitiView.GraffitiListener() {
            @Override
            public void onTouchPoint(boolean isHaveTouch, MotionEvent event) {
            }

            @Override
            public void onRedoCountChanged(int redoCount) {
                // GraffitiView's counts drive these buttons, so each is disabled again whenever
                // its count drops to zero.
                redoButton.setEnabled(redoCount != 0);
            }

            @Override
            public void onUndoCountChanged(int undoCount) {
                undoButton.setEnabled(undoCount != 0);
            }

            @Override
            public void onModeChanged(boolean isEraser) {

            }
        });

        // Sets the default state, the fourth size (36) and the pen tool, through the same handlers
        // as taps, so the highlights and GraffitiView start out consistent.
        handleSizeSelect(sizeView);
        handleToolClick(penButton);
        showMultipleText(1.0f);

        // View sizes read 0 until layout has run, so the resize to the scale field's measured size
        // is delayed 800 ms, and it is skipped if the activity is no longer active by then.
        mBaseAHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                editorField.resize(scaleField.getWidth(), scaleField.getHeight(), 0, 0);
            }
        }, 800);
    }

    /**
     * Tapping the size that is already selected does nothing. Otherwise the highlight moves to the
     * tapped view and pen and eraser both get that size, so switching tools keeps the chosen
     * width. The six sizes are 15, 20, 28, 36, 44 and 54.
     */
    @SuppressLint("NonConstantResourceId")
    private void handleSizeSelect(View view) {
        if (!view.isSelected()) {
            if (selectedSizeView != null) {
                selectedSizeView.setSelected(false);
            }
            this.selectedSizeView = view;
            this.selectedSizeView.setSelected(true);

            switch (view.getId()) {
                case R.id.gpv_size_1:
                    graffitiView.setPenSize(15);
                    graffitiView.setEraserSize(15);
                    break;
                case R.id.gpv_size_2:
                    graffitiView.setPenSize(20);
                    graffitiView.setEraserSize(20);
                    break;
                case R.id.gpv_size_3:
                    graffitiView.setPenSize(28);
                    graffitiView.setEraserSize(28);
                    break;
                case R.id.gpv_size_4:
                    graffitiView.setPenSize(36);
                    graffitiView.setEraserSize(36);
                    break;
                case R.id.gpv_size_5:
                    graffitiView.setPenSize(44);
                    graffitiView.setEraserSize(44);
                    break;
                case R.id.gpv_size_6:
                    graffitiView.setPenSize(54);
                    graffitiView.setEraserSize(54);
                    break;
            }
        }
    }

    /**
     * Pen and eraser work as a two-way toggle: selecting one clears the other, and tapping the
     * active tool again does nothing. The zoom text resets the editor field's scale to its origin.
     */
    private void handleToolClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_pen) {
            if (!penButton.isSelected()) {
                eraserButton.setSelected(false);
                penButton.setSelected(true);
                graffitiView.disableEraser();
            }
        } else if (id == R.id.iv_eraser) {
            if (!eraserButton.isSelected()) {
                penButton.setSelected(false);
                eraserButton.setSelected(true);
                graffitiView.enableEraser();
            }
        } else if (id == R.id.iv_redo) {
            graffitiView.undo();
        } else if (id == R.id.iv_undo) {
            graffitiView.resetMask();
        } else if (id == R.id.tv_multiple) {
            editorField.resetScale(0, 0);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.labeleditor_activity_label_graffiti;
    }

    @Override
    protected void setDataToView() {
        // Both history buttons start disabled until GraffitiView reports a count, which also keeps
        // the save tap inert until something is drawn.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        if (AppConstants.previewBitmap != null && !AppConstants.previewBitmap.isRecycled()) {
            RatioLinearLayout ratioContent = (RatioLinearLayout) findViewById(R.id.rll_content);
            // The container takes the bitmap's height-to-width ratio, so an 800x400 bitmap gives
            // 0.5 and is shown undistorted; with no usable bitmap the image stays empty.
            ratioContent.setRatio((1.0f * AppConstants.previewBitmap.getHeight()) / AppConstants.previewBitmap.getWidth());

            contentImage.setImageBitmap(AppConstants.previewBitmap);
        }
    }

    @Override
    public void finishUI() {
        finish();
    }
}
