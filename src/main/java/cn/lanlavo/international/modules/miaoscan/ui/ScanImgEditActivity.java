/*
 * Shows a scanned study image for editing, lets the user draw white doodle strokes on it or send
 * it back to ScanCropActivity for a new crop, and returns the merged result. The incoming
 * StudyImageDBModel is read in initData, then the IMGView is set up and its processed image is
 * loaded in the background. A mutable full-resolution copy is kept in the bitmap field, and a
 * screen-width copy is shown. On completion the doodle layer is scaled back onto that copy, both
 * the merged image and the doodle layer are saved, and the model is returned as the activity
 * result. On leaving without saving, any re-cropped file that differs from the original processed
 * path is deleted.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.image.view.PenSizeFragment;
import cn.lanlavo.international.modules.miaoscan.crop.ScanCropActivity;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.glide.GlideImageLoader;
import cn.lanlavo.international.widget.ImageMagnifierLayout;

import com.imgeditlib.IMGMode;
import com.imgeditlib.view.IMGView;

import app.scan.StudyOcrPresenter;
import task.AsyncTaskRunner;
import task.AsyncTaskRunner.AsyncTask2;
import android.animation.Animator;
import android.animation.ObjectAnimator;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public class ScanImgEditActivity extends MvpActivity implements View.OnClickListener, PenSizeFragment.Callback2 {
    private CheckBox penSizeCheckBox;
    private CheckBox reCutCheckBox;
    /**
     * Read from the "action" extra in initData and otherwise unused in this class; createArguments
     * always puts 2 here.
     */
    private int action = -1;
    private long contentId = -1;
    private View layoutContainer;
    private ImageView redoView;
    private ImageView undoView;
    private View undoRedoLayout;
    private PenSizeFragment doodleFragment;
    private TextView completeView;
    private IMGView imgView;
    /**
     * Passed to PenSizeFragment.newInstance the first time the pen-size panel is opened.
     */
    private int fragmentMode = 2;
    private StudyImageDBModel imageModel;
    private int groupId;

    private ImageView penSizeView;
    private View canvasContainer;
    /**
     * Divisor in onSeekBarProgress: the progress is turned into a share of the screen width, but
     * only for logging.
     */
    private int penSizeBase = 200;
    private int penSize = 10;
    /**
     * Mutable copy of the loaded processed image at its original resolution, not the screen-scaled
     * copy that is displayed; saveEdits draws into it and recycles it.
     */
    private Bitmap bitmap;
    /**
     * Mirrors the IMGView's canUndo state, so undoing every stroke clears it again.
     */
    boolean hasEdits = false;
    boolean isCropped = false;
    /**
     * Processed-image path of the model as it first arrived; compared in finishUI to find files
     * created by a later re-crop.
     */
    private String processPath;

    /**
     * @param contentId 新加的内容在学习单中的 id
     * @param imageModel 需要编辑的图片对象
     */
    public static Bundle createArguments(long contentId, StudyImageDBModel imageModel){
        // The "groupId" extra read in initData is not put here, so callers using only these
        // arguments get 0.
        Bundle arguments = new Bundle();
        arguments.putInt("action", 2);
        arguments.putLong("contentId", contentId);
        arguments.putSerializable(StudyImageDBModel.class.getSimpleName(), imageModel);
        return arguments;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        // Every extra falls back to a default when missing except the image model; processPath is
        // read from it straight away, so the model extra must be present.
        action = getIntent().getIntExtra("action", -1);
        contentId = getIntent().getLongExtra("contentId", -1);
        imageModel = (StudyImageDBModel) getIntent().getSerializableExtra(StudyImageDBModel.class.getSimpleName());
        groupId = getIntent().getIntExtra("groupId", 0);
        processPath = imageModel.getImageDataProcessPath();
    }

    @Override
    protected void findViewById() {
        this.setTitle(getString(R.string.edit_image));
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        completeView = (TextView) findViewById(R.id.tv_complete);
        completeView.setVisibility(View.VISIBLE);
        completeView.setText(getString(R.string.complete));

        penSizeCheckBox = (CheckBox) findViewById(R.id.cbPenSize);
        reCutCheckBox = (CheckBox) findViewById(R.id.cbReCut);
        layoutContainer = findViewById(R.id.layout_container);
        undoRedoLayout = findViewById(R.id.ll_undo_redo);
        redoView = (ImageView) findViewById(R.id.iv_redo);
        undoView = (ImageView) findViewById(R.id.iv_undo);

        redoView.setOnClickListener(this);
        undoView.setOnClickListener(this);
        penSizeCheckBox.setOnClickListener(this);
        reCutCheckBox.setOnClickListener(this);
        completeView.setOnClickListener(this);

        penSizeView = (ImageView) findViewById(R.id.ivPenSize);
        penSizeView.setVisibility(View.GONE);
        canvasContainer = findViewById(R.id.canvasContainer);
        initImgView();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_scan_img_edit;
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected StudyOcrPresenter createPresenter() {
        return null;
    }

    @Override
    public void onSeekBarProgress(int progress) {
        this.penSize = progress;
        // Example: progress 10, base 200, screen width 1080 px gives 10 / 200 × 1080 = 54 px,
        // which is only logged; the view itself gets the raw progress.
        float penSizePx = progress * 1.0f / penSizeBase * DensityUtils.getScreenWidth(mContext);
        imgView.setPenSize(penSize);
        LogUtils.log("kestrel -->>>> size : " + penSizePx);
        // The indicator is sized from what IMGView reports back as its pen size, so it follows any
        // change the view makes to the value it was given.
        ViewGroup.LayoutParams layoutParams = penSizeView.getLayoutParams();
        layoutParams.height = (int) (imgView.getPenSize());
        layoutParams.width = (int) (imgView.getPenSize());
        penSizeView.setLayoutParams(layoutParams);
    }

    @Override
    public void setPenSize2(float size) {
        // The int field keeps a truncated copy for getPenSizeProgress, while the view gets the
        // exact float.
        penSize = (int) size;
        imgView.setPenSize(size);
        ViewGroup.LayoutParams layoutParams = penSizeView.getLayoutParams();
        // Here the indicator treats the size as dp and converts it to pixels, unlike
        // onSeekBarProgress, which uses IMGView's value directly.
        layoutParams.height = DensityUtils.dpToPx(mContext, size);
        layoutParams.width = DensityUtils.dpToPx(mContext, size);
        penSizeView.setLayoutParams(layoutParams);
    }

    @Override
    public int getPenSizeProgress() {
        return penSize;
    }

    @Override
    public void finishUI() {
        // The dialog appears only when there is something to lose: strokes that can still be
        // undone, or an accepted re-crop.
        if (hasEdits || isCropped) {
            DialogUtils.showMessageDialog(this, getString(R.string.give_up_edit), new DialogUtils.DialogListener() {
                @Override
                public void onYesBtnClick(Dialog dialog) {
                    // The screen closes first; the file cleanup then runs on a background task
                    // that is not tied to the activity's lifetime.
                    finishActivity();
                    AsyncTaskRunner.execute(new AsyncTask2<Boolean>() {
                        @Override
                        public Boolean doInBackground() {
                            // A path that differs from the original means an accepted re-crop
                            // produced a new processed file that will not be returned, so that
                            // file is deleted; the original file is kept.
                            if(!processPath.equals(imageModel.getImageDataProcessPath())){
                                File file = new File(imageModel.getImageDataProcessPath());
                                if(file.exists()){
                                    file.delete();
                                }
                            }
                            return null;
                        }

                        @Override
                        public void onSuccess(Boolean result) {

                        }
                    });

                }
            });
        } else {
            finishActivity();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    StudyImageDBModel model = (StudyImageDBModel) data.getSerializableExtra(StudyImageDBModel.class.getSimpleName());
                    Point[] newPoint = model.getCropPoint();
                    Point[] oldPoint = imageModel.getCropPoint();
                    // 裁剪点与旋转角度均未变化时，丢弃新生成的图片
                    boolean isPointChanged = true;
                    // The loop runs over the old array's length and indexes the new array with the
                    // same index.
                    for(int i = 0; i < oldPoint.length; i++){
                        if(oldPoint[i].x != newPoint[i].x || oldPoint[i].y != newPoint[i].y) {
                            isPointChanged = false;
                            break;
                        }
                    }
                    if(isPointChanged){
                        isPointChanged = model.getRotation() == imageModel.getRotation();
                    }

                    if(isPointChanged){
                        // When nothing changed, the image the crop screen just wrote is deleted in
                        // the background and the current model, image and isCropped flag stay as
                        // they were.
                        AsyncTaskRunner.execute(new AsyncTask2<Boolean>() {
                            @Override
                            public Boolean doInBackground() {
                                File file = new File(model.getImageDataProcessPath());
                                if(file.exists()){
                                    file.delete();
                                    return null;
                                }
                                return null;
                            }

                            @Override
                            public void onSuccess(Boolean result) {

                            }
                        });
                        return;
                    }
                    // An accepted crop replaces the model, so later saves and re-crops start from
                    // the new processed path; isCropped makes finishUI and saveEdits treat the
                    // screen as changed.
                    imageModel = model;
                    isCropped = true;
                    loadImage(model);
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cbReCut:
                // The current model, which may already be a re-crop, is sent on; the result comes
                // back in onActivityResult with request code 101.
                startActivityForResult(ScanCropActivity.class, ScanCropActivity.createModelArgs(imageModel), 101);
                break;
            case R.id.cbPenSize:
                // The checkbox state has already toggled when the click arrives, so unchecked
                // means the panel was open and is now being closed.
                if (!penSizeCheckBox.isChecked()) {
                    exitDoodleMode();
                } else {
                    // The fragment is created once and reused, so its state is kept across
                    // openings.
                    if (null == doodleFragment) {
                        doodleFragment = PenSizeFragment.newInstance(fragmentMode);
                    }
                    replaceFragment(doodleFragment, 0, 0);
                    enterDoodleMode();
                }
                break;
            case R.id.iv_undo:
                imgView.undo();
                break;
            case R.id.iv_redo:
                imgView.redo();
                break;
            case R.id.tv_complete:
                saveEdits();
                break;
        }
    }

    private void showScaledBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            if (width > 0) {
                // Scales the image to fit the screen width. Example: a 2160 px wide image on a
                // 1080 px screen gives sc = 0.5. Only the displayed copy is scaled; the bitmap
                // field keeps full resolution.
                float sc = (1.0f * DensityUtils.getScreenWidth(mContext)) / width;
                if (sc > 0) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, sc, true);
                }
                imgView.setImageBitmap(bitmap);
            }
        }
    }

    private void saveEdits() {
        // With no undoable strokes and no accepted crop, the screen closes without setting a
        // result.
        if (isCropped || hasEdits) {
            AsyncTaskRunner.execute(new AsyncTask2<StudyImageDBModel>() {
                @Override
                public StudyImageDBModel doInBackground() {
                    progressShow();
                    // The doodle layer comes at the view's display size, so it is stretched to the
                    // full-resolution image size before being drawn on top of it.
                    Bitmap doodleBitmap = imgView.createDoodleBitmap(false);
                    Bitmap scaledDoodleBitmap = Bitmap.createScaledBitmap(doodleBitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(scaledDoodleBitmap, 0, 0, null);
                    // The model is updated from the merged full-resolution image before the canvas
                    // is pointed at another bitmap.
                    imageModel.doUpdateScanProcessed(bitmap);
                    // Without a re-crop, the existing eraser-path image still matches this image,
                    // so it is loaded and drawn over the new doodle layer to carry earlier strokes
                    // forward; after a crop the old layer is left out.
                    if(!isCropped) {
                        // 将橡皮图绘制到 doodle 图上面
                        try {
                            Bitmap eraserDoodleBitmap = Bitmap.createScaledBitmap(GlideImageLoader.loadBitmap(imageModel.getImageDataEraserPath()), scaledDoodleBitmap.getWidth(), scaledDoodleBitmap.getHeight(), true);
                            // Retargeting the canvas makes the next draw land on the doodle layer,
                            // not on the merged image.
                            canvas.setBitmap(scaledDoodleBitmap);
                            canvas.drawBitmap(eraserDoodleBitmap, 0, 0, null);
                            eraserDoodleBitmap.recycle();

                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The combined doodle layer is written to a new PNG file, and the model is
                    // marked as not uploaded so the change will be sent again.
                    imageModel.setImageDataEraserPath(saveBitmapFile(scaledDoodleBitmap));
                    imageModel.setUploaded(false);
                    doodleBitmap.recycle();
                    scaledDoodleBitmap.recycle();
                    // Every bitmap used here is recycled, including the bitmap field, so it cannot
                    // be drawn again after saving.
                    bitmap.recycle();
                    progressHide();
                    return imageModel;
                }

                @Override
                public void onSuccess(StudyImageDBModel updateModel) {
                    // The updated model goes back to the caller under its simple class name, the
                    // same key this screen reads on entry.
                    Intent intent = new Intent();
                    intent.putExtra(StudyImageDBModel.class.getSimpleName(), updateModel);
                    setResult(RESULT_OK, intent);
                    finishActivity();
                }
            });
        } else {
            finishActivity();
        }

    }

    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    private void animateCanvas(boolean fadeIn) {
        // Shrinks the canvas so it fits above the pen panel. Example: density 3 and window height
        // 2016 px give 84 dp = 252 px, so scale = 1 − 252 / 2016 = 0.875; the shift of −21 dp =
        // −63 px is divided by the scale, giving −72 px upward.
        if (fadeIn == true) {
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int windowHeight = point.y;
            float fadeInScale = dpToPx(84);
            float scale = 1 - fadeInScale / windowHeight;
            fadeInScale = dpToPx(-21);
            canvasContainer.animate().scaleY(scale)
                    .scaleX(scale)
                    .translationY(fadeInScale / scale)
                    .setDuration(300)
                    .start();
        } else {
            // Restores full size and zero offset, undoing the fade-in transform.
            findViewById(R.id.canvasContainer).animate().scaleY(1f)
                    .scaleX(1f)
                    .translationY(0)
                    .setDuration(300)
                    .start();
        }
    }

    private void finishActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void exitDoodleMode() {
        animateCanvas(false);
        imgView.setMode(IMGMode.NONE);
        undoRedoLayout.setVisibility(View.GONE);
        // The container is set to GONE only when the 300 ms fade ends, so it stays on screen while
        // fading out.
        ObjectAnimator propertyAnimator = ObjectAnimator.ofFloat(layoutContainer, "alpha", 1.0f, 0.0f).setDuration(300);
        propertyAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layoutContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        propertyAnimator.start();
    }

    private void enterDoodleMode() {
        imgView.setMode(IMGMode.DOODLE);
        // The container must be visible before its alpha is animated from 0 to 1, or the fade
        // would not be seen.
        layoutContainer.setVisibility(View.VISIBLE);
        undoRedoLayout.setVisibility(View.VISIBLE);
        layoutContainer.setVisibility(View.VISIBLE);

        animateCanvas(true);
        ObjectAnimator.ofFloat(layoutContainer, "alpha", 0f, 1.0f).setDuration(300).start();
    }

    /**
     * 初始化涂鸦控件
     */
    private void initImgView() {
        imgView = ((ImageMagnifierLayout) findViewById(R.id.img_magnifier)).getIMGView();
        imgView.setPenColor(Color.WHITE);
        // After 200 ms the view is put back into NONE mode unless the activity is no longer
        // active, so no drawing mode is on until the pen panel is opened.
        imgView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) return;
                imgView.setMode(IMGMode.NONE);
            }
        }, 200);
        imgView.setIMGViewListener(new IMGView.IMGViewListener() {
            @Override
            public void onUndoRedoStateChanged(boolean canUndo, boolean canRedo) {
                if (canUndo) {
                    undoView.setImageResource(R.drawable.floating_icon_withdraw_pressed1);
                    hasEdits = true;
                } else {
                    undoView.setImageResource(R.drawable.floating_icon_withdraw1);
                    hasEdits = false;
                }
                if (canRedo) {
                    redoView.setImageResource(R.drawable.floating_icon_withdraw_pressed0);
                } else {
                    redoView.setImageResource(R.drawable.floating_icon_withdraw);
                }
            }

            @Override
            public void onImageReady() {
                // Each time an image becomes ready, the view is reset and given the current pen
                // size, and the indicator is resized to match, so a pen size chosen before a
                // re-crop carries over.
                imgView.reset();
                imgView.setPenSize(penSize);
                ViewGroup.LayoutParams layoutParams = penSizeView.getLayoutParams();
                layoutParams.height = (int) (imgView.getPenSize());
                layoutParams.width = (int) (imgView.getPenSize());
                penSizeView.setLayoutParams(layoutParams);
            }
        });
        loadImage(imageModel);
    }

    private String saveBitmapFile(Bitmap bitmap){
        // A random UUID file name gives each save a new PNG file instead of overwriting an earlier
        // one.
        return FileUtils.saveTempImage(bitmap, UUID.randomUUID().toString() + ".png", true, Bitmap.CompressFormat.PNG);
    }

    private void loadImage(final StudyImageDBModel imageModel) {
        // The parameter hides the field, so this loads whichever model is passed in;
        // onActivityResult assigns the field before calling it.
        if(imageModel == null) return;

        LogUtils.log("++++:" + imageModel.getImageDataProcessPath());
        AsyncTaskRunner.execute(new AsyncTask2<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                try {
                    // Load errors are printed and produce null, which onSuccess ignores, leaving
                    // the previous image on screen.
                    return GlideImageLoader.loadBitmap(imageModel.getImageDataProcessPath());
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                progressHide();
                if(bitmap == null) return;
                // A mutable copy is kept because saveEdits wraps it in a Canvas, which needs a
                // mutable bitmap; the loaded bitmap is passed on for display.
                ScanImgEditActivity.this.bitmap = bitmap.copy(bitmap.getConfig(), true);
                showScaledBitmap(bitmap);
            }
        });

    }
}
