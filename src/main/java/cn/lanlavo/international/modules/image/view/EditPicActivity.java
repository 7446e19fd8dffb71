/*
 * Lets the user edit one image in an IMGView: crop and rotate, draw with a pen, adjust brightness,
 * contrast and detail, and remove red, blue or colored ink. The "action" extra read in initData
 * picks where the image comes from: a bundled drawable, the bitmap left in
 * AppConstants.iconBitmap, or a file path loaded with Glide. processImage runs on a worker thread,
 * reads baseBitmap (or processedBitmap after a crop), and sends the result as message 1000 to
 * ActivityHandler, which passes it to the view. When editing ends, sourceKey and captureMode
 * decide where the result goes: back to the history detail screen, uploaded as a solution image,
 * saved to the database, or written to temp files for the OCR screen.
 */
package cn.lanlavo.international.modules.image.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;

import rx.android.schedulers.AndroidSchedulers;
import api.service.StudyApi;
import osscallback.ImageSaveCallback;
import app.config3.AppConstants;
import app.util.DensityUtils;
import device.DeviceManager;
import mvp.base.BasePresenter;
import app.network.JsonResponseSubscriber;
import app.download.OssClientHolder;
import app.download.OssUrlHelper;
import app.download.StudyBackup;
import rx.schedulers.Schedulers;
import com.bumptech.glide.request.target.SimpleTarget;
import toast.ToastUtils;
import com.bumptech.glide.request.animation.GlideAnimation;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.study.CameraPreviewActivity;
import cn.lanlavo.international.modules.study.m.AddStudyContentSolutionRequest;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.modules.study.m.StudySolutionImageResult;
import cn.lanlavo.international.modules.study.v.CropRotateFragment;
import cn.lanlavo.international.modules.study.v.StudyHistoryDetailActivity;
import cn.lanlavo.international.modules.study.v.StudyOcrActivity;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.ImageMagnifierLayout;
import cn.lanlavo.international.widget.cropper.CropParams;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.imgeditlib.IMGImage;
import com.imgeditlib.IMGMode;
import com.imgeditlib.view.IMGView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Acts as the callback target for the menu, pen-size, adjustment, crop-rotate and color-delete
 * fragments. They read state through getters such as getAdjustValue, getPenSizeProgress and
 * isRedSelected, and report user changes through the on... methods, which usually update a field
 * and then call processImage.
 */
public class EditPicActivity extends MvpActivity implements View.OnClickListener, PenSizeFragment.Callback2, PicAdjustmentFragment.AdjustCallback, EditPicMenuFragment.Callback2, CropRotateFragment.CropRotateListener, ColorDeleteFragment.Callback2 {
    /**
     * A value of 1 selects the first set of undo, redo and radio views; any other value selects
     * the views with the "2" suffix and hides ll_menu. initData sets it from the "viewMode" extra,
     * with a default of 1.
     */
    private int viewMode = 1;

    private String path;
    private View blackColorView;
    private ImageView undoView, redoView;
    private IMGView imgView;
    private ImageMagnifierLayout magnifierLayout;
    private EditPicMenuFragment menuFragment;

    private ImageView penSizeView;
    private View undoRedoLayout;
    private CheckBox delRedCheckBox;
    private CheckBox delBlueCheckBox;

    private CheckBox delColorCheckBox;
    private RadioButton leftRadio;
    private RadioButton rightRadio;
    /**
     * Picks the branch of the image-loading switch in findViewById: 1 uses
     * AppConstants.iconBitmap, 2 loads path, and any other value uses the bundled drawable. The
     * initData default of 3 therefore takes the drawable branch.
     */
    private int action = 0;
    /**
     * Passed as is to imgView.setPenSize. penSizeMax is used only for the size that
     * onSeekBarProgress logs.
     */
    private int penSize = 10;
    private int penSizeMax = 200;
    private int defaultSize = 200;
    /**
     * Slider values for detail, brightness and contrast. Before processing, getBright and
     * getContrast subtract 50, so a stored 50 becomes 0 and a stored 80 becomes 30; detail passes
     * through unchanged.
     */
    private int picDetail = 0;
    private int brightValue = 50;
    private int contrastValue = 50;
    /**
     * Set by the background thread in the action 1 branch to the ditherInPlace result of a mutable
     * copy of baseBitmap.
     */
    private Bitmap ditheredBitmap;
    /**
     * The unprocessed source image. processImage reads it when there is no crop result, showBitmap
     * may replace it with a copy scaled to the screen width, and onOk and completeEdit briefly
     * hand it to the view to render an unprocessed version.
     */
    private Bitmap baseBitmap = null;
    /**
     * The crop result from request 10001. Whenever it is non-null and not recycled, processImage
     * uses it as the source in place of baseBitmap. loadImageFromUri recycles it and sets it to
     * null so that an old crop cannot override a newly picked image.
     */
    private Bitmap processedBitmap = null;
    /**
     * When true, processImage runs ditherBitmap with the delete-color flags and the slider values.
     * When false, the source bitmap passes through unchanged. The left radio sets it to true and
     * the right radio sets it to false.
     */
    private boolean preProcessBinary = true;
    /**
     * -1 means no study content. addSolutionImage stops before calling the server when this is
     * negative.
     */
    private int studyContentId = -1;
    private boolean ditherEnabled = true;
    private Rect cropRect;
    private String sourceKey;
    private int captureMode;
    private Subscription subscription;
    /**
     * Set at the start of onOk so that repeated taps are ignored while a save or upload is
     * running. It is cleared on the main thread when the route finishes.
     */
    private boolean submitting = false;
    /**
     * Static, so it outlives this instance. It is written on the OCR route of onOk and in
     * completeEdit when needSaveImgModel is set, and read back in the action 1 branch to restore
     * crop, doodle and slider state.
     */
    public static IMGImage imageModel;
    /**
     * Guards the history-detail upload route in onOk. It is cleared when the upload succeeds or
     * fails, or when the temp file cannot be found.
     */
    private boolean processing = false;
    /**
     * Comes from the "isColor" extra, default true. In view mode 2 it decides whether the right
     * radio is shown, and it changes the answer of isColorPicture.
     */
    private boolean isColor;
    private boolean needSaveImgModel = false;
    /**
     * Created in initData. Worker threads use it to get back to the main thread, both with post
     * and with message 1000.
     */
    ActivityHandler handler;
    /**
     * Set once there is an undoable edit, a committed slider change, a pen size change or a
     * confirmed crop. When it is set, finishUI asks for confirmation before closing.
     */
    boolean modified = false;

    @Override
    protected int initLayout() {
        return R.layout.activity_edit_pic2;
    }

    /**
     * Reads viewMode, isColor, action, path and preProcessBinary. initData fills these from the
     * intent, so initData must run before this method for the extras to take effect. initImgView
     * is called before the switch because every branch uses imgView.
     */
    @Override
    protected void findViewById() {
        findViewById(R.id.tvPickImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        findViewById(R.id.tvEraser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setTitle(getString(R.string.edit_image));
        findViewById(R.id.iv_complete).setOnClickListener(this);
        findViewById(R.id.layout_complete).setVisibility(View.VISIBLE);
        penSizeView = findViewById(R.id.ivPenSize);
        penSizeView.setVisibility(View.GONE);
        // View mode 1 uses the main toolbar's undo and redo controls and radios. The else branch
        // switches to the top-bar copies and hides the bottom menu.
        if (viewMode == 1) {
            undoRedoLayout = findViewById(R.id.ll_undo_redo);
            undoView = findViewById(R.id.iv_undo);
            redoView = findViewById(R.id.iv_redo);
            blackColorView = findViewById(R.id.rbBlackColor);
            leftRadio = findViewById(R.id.rb_left);
            rightRadio = findViewById(R.id.rb_right);
            undoRedoLayout.setVisibility(View.VISIBLE);
        } else {

            undoRedoLayout = findViewById(R.id.ll_undo_redo2);
            undoView = findViewById(R.id.iv_undo2);
            redoView = findViewById(R.id.iv_redo2);
            blackColorView = findViewById(R.id.rbBlackColor2);
            blackColorView.setVisibility(View.VISIBLE);
            undoRedoLayout.setVisibility(View.VISIBLE);
            leftRadio = findViewById(R.id.rb_left2);
            rightRadio = findViewById(R.id.rb_right2);
            findViewById(R.id.i_top).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_menu).setVisibility(View.GONE);
            // For an image that is not in color, the left radio stays selected but disabled and
            // the right (color) radio is hidden, so the user cannot switch modes.
            if (isColor) {
                rightRadio.setVisibility(View.VISIBLE);
            } else {
                leftRadio.setEnabled(false);
                leftRadio.setBackgroundResource(R.drawable.shape_study_edit_pic_black_red);
                rightRadio.setVisibility(View.GONE);
            }
        }
        // Overrides the VISIBLE set in either branch above. The undo and redo controls stay hidden
        // until onPenSizeChanged enters doodle mode.
        undoRedoLayout.setVisibility(View.INVISIBLE);
        undoRedoLayout.setOnClickListener(this);
        undoView.setOnClickListener(this);
        redoView.setOnClickListener(this);
        delRedCheckBox = findViewById(R.id.btn_del_red);
        delRedCheckBox.setOnClickListener(this);
        delBlueCheckBox = findViewById(R.id.btn_del_blue);
        delBlueCheckBox.setOnClickListener(this);
        delColorCheckBox = findViewById(R.id.btn_del_color);
        delColorCheckBox.setOnClickListener(this);
        leftRadio.setOnClickListener(this);
        rightRadio.setOnClickListener(this);
        showMenuFragment();
        initImgView();
        // The default branch covers every action other than 1 and 2, including the initData
        // default of 3.
        switch (action) {
            default:
                baseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black_create_subscribe);
                if (preProcessBinary) {
                    processImage(true);
                } else {
                    showBitmap(baseBitmap);
                }
                progressHide();
                break;
            case 1:
                // A missing or recycled handoff bitmap cannot be edited, so the screen shows a
                // toast and leaves through finishUI.
                if (AppConstants.iconBitmap == null || AppConstants.iconBitmap.isRecycled()) {
                    ToastUtils.showMessage(mContext, getString(R.string.image_no_exist));
                    finishUI();
                    return;
                }

                // A mutable ARGB_8888 copy is taken first because the shared original is recycled
                // and cleared straight after. Clearing it means a later launch sees null rather
                // than a recycled bitmap.
                baseBitmap = AppConstants.iconBitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (AppConstants.iconBitmap != null) {
                    AppConstants.iconBitmap.recycle();
                    AppConstants.iconBitmap = null;
                }
                if (preProcessBinary) {
                    // The view stays invisible until the runnable that processImage posts makes it
                    // visible, so the raw image is not shown before the first processed result.
                    imgView.setVisibility(View.INVISIBLE);
                    imgView.setImageBitmap(baseBitmap);
                    // 恢复上次保存的编辑参数
                    if(imageModel != null){
                        imgView.setmImage(imageModel);
                        brightValue = imageModel.getPicBright();
                        contrastValue = imageModel.getPicContrast();
                        picDetail = imageModel.getPicDetail();
                        // The checkboxes are restored before processing starts because
                        // processImage reads their checked state.
                        delColorCheckBox.setChecked(imageModel.isDelColor);
                        delBlueCheckBox.setChecked(imageModel.isDelBlue);
                        delRedCheckBox.setChecked(imageModel.isDelRed);
                    }
                    // The dither pass runs off the main thread, and processImage is then posted
                    // back through the handler. isActivityInactivation is checked on both sides
                    // because the activity may end while the work runs.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (isActivityInactivation()) {
                                return;
                            }
                            ditheredBitmap = bitmap.process.BitmapUtils.ditherInPlace(baseBitmap.copy(Bitmap.Config.ARGB_8888, true));
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isActivityInactivation()) {
                                        return;
                                    }
                                    processImage(true);
                                }
                            });
                        }
                    }).start();
                } else {
                    showBitmap(baseBitmap);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(path)) {
                    // Decodes at a quarter of the screen size with both Glide caches skipped. On a
                    // 1080x1920 screen the override is 270x480. When no preprocessing is needed,
                    // showBitmap scales the result back up to the screen width.
                    Glide.with(EditPicActivity.this)
                            .load(path)
                            .asBitmap()
                            .skipMemoryCache(true)
                            .override(DensityUtils.getScreenWidth(EditPicActivity.this) / 4, DensityUtils.getScreenHeight(EditPicActivity.this) / 4)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    progressHide();
                                    baseBitmap = resource;
                                    if (preProcessBinary) {
                                        processImage(true);
                                    } else {
                                        showBitmap(baseBitmap);
                                    }
                                }
                            });
                }
                break;
        }
        ((CheckBox) findViewById(R.id.checkbox)).setVisibility(View.GONE);
    }

    /**
     * 按屏幕宽度缩放图片后显示
     */
    private void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int originBitmapWidth = bitmap.getWidth();
            if (originBitmapWidth > 0) {
                // The scale maps the bitmap width to the screen width. A 540-pixel-wide image on a
                // 1080-pixel screen gives 2.0 and a 1080-pixel-wide result. Because baseBitmap is
                // replaced with this copy, later processing works at screen width. A width of 0 is
                // skipped to avoid dividing by zero.
                float scale = 1.0f * DensityUtils.getScreenWidth(mContext) / originBitmapWidth;
                if (scale > 0) {
                    baseBitmap = BitmapUtils.scaleBitmap(bitmap, scale, true);
                    bitmap = baseBitmap;
                }
                imgView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected void initData() {
        // The handler must exist before findViewById starts any worker thread, since those threads
        // post results through it.
        handler = new ActivityHandler(this);
        path = this.getIntent().getStringExtra("path");
        needSaveImgModel = getIntent().getBooleanExtra("needSaveIMGModel", false);
        action = getIntent().getIntExtra("action", 3);
        preProcessBinary = getIntent().getBooleanExtra("needPreProcessBinary", false);
        studyContentId = getIntent().getIntExtra("studyContentId", -1);
        isColor = getIntent().getBooleanExtra("isColor", true);
        sourceKey = getIntent().getStringExtra(AppConstants.sourceKey);
        captureMode = getIntent().getIntExtra("captureMode", 0);
        viewMode = getIntent().getIntExtra("viewMode", 1);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void setDataToView() {

    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive. Messages that arrive after the activity has been collected are dropped.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<EditPicActivity> activityRef;

        public ActivityHandler(EditPicActivity activity) {
            this.activityRef = new WeakReference<EditPicActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EditPicActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.applyProcessedBitmap(msg);
        }
    }

    private void applyProcessedBitmap(Message msg) {
        // Only message 1000 that carries a Bitmap is applied. That is the message processImage
        // sends; anything else is ignored.
        if (msg.what == 1000) {
            Object o = msg.obj;
            if (o != null && o instanceof Bitmap) {
                Bitmap processedBitmap = (Bitmap) o;
                imgView.setProcessBitmap(processedBitmap);
            }
        }
    }

    /**
     * Takes the IMGView out of the magnifier layout. It is set to NONE mode after a 200 ms delay,
     * checking again that the activity is still active. The listener keeps the undo and redo icons
     * and the pen preview in step with the view.
     */
    private void initImgView() {
        imgView = (magnifierLayout = (ImageMagnifierLayout) findViewById(R.id.img_magnifier)).getIMGView();
        imgView.setPenColor(Color.WHITE);
        imgView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                imgView.setMode(IMGMode.NONE);
            }
        }, 200);
        imgView.setIMGViewListener(new IMGView.IMGViewListener() {
            @Override
            public void onUndoRedoStateChanged(boolean undoable, boolean redoable) {
                // An undoable edit marks the session as modified. modified is never reset here, so
                // undoing every step still leads to the discard prompt.
                if (undoable) {
                    undoView.setImageResource(R.drawable.floating_icon_withdraw_pressed1);
                    modified = true;
                } else {
                    undoView.setImageResource(R.drawable.floating_icon_withdraw1);
                }
                if (redoable) {
                    redoView.setImageResource(R.drawable.floating_icon_withdraw_pressed0);
                } else {
                    redoView.setImageResource(R.drawable.floating_icon_withdraw);
                }
            }

            @Override
            public void onImageReady() {
                imgView.setPenSize(penSize);

                ViewGroup.LayoutParams layoutParams = penSizeView.getLayoutParams();
                layoutParams.height = (int) imgView.getPenSize();
                layoutParams.width = (int) imgView.getPenSize();
                penSizeView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * A new menu fragment replaces the current one on each call. The reference is kept so that
     * onClick can call refreshUI after the radios change.
     */
    private void showMenuFragment() {
        menuFragment = EditPicMenuFragment.newInstance(viewMode);
        replaceFragment(menuFragment, 0, 0);
    }

    @Override
    public int getPenSizeProgress() {
        return this.penSize;
    }

    /**
     * A null uri is ignored. The picked image is decoded at up to full screen size and becomes
     * baseBitmap through showBitmap. Any earlier crop result is then recycled so processImage
     * falls back to the new base image.
     */
    private void loadImageFromUri(Uri uri) {
        if (uri == null) {
            return;
        }
        progressShow();
        Glide.with(EditPicActivity.this)
                .load(uri)
                .asBitmap()
                .skipMemoryCache(true)
                .override(DensityUtils.getScreenWidth(EditPicActivity.this), DensityUtils.getScreenHeight(EditPicActivity.this))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        progressHide();
                        baseBitmap = resource;
                        showBitmap(resource);
                        if (processedBitmap != null) {
                            processedBitmap.recycle();
                            processedBitmap = null;
                        }
                    }
                });
    }

    /**
     * On a worker thread, picks the crop result if there is one, otherwise baseBitmap, and applies
     * the current settings. If baseBitmap is missing or recycled, the view's current rendering is
     * used as the base. Example: brightValue 70, contrastValue 50 and picDetail 3 give bright 20,
     * contrast 0 and detail 3. The result reaches the view as message 1000 on the main thread.
     */
    private void processImage(final boolean showLoadingForPreProcess) {
        if (showLoadingForPreProcess) {
            progressShow();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (baseBitmap == null || baseBitmap.isRecycled()) {
                    baseBitmap = imgView.saveBitmap();
                }
                if (baseBitmap == null || baseBitmap.isRecycled()) {
                    // With no usable base image there is nothing to process, and no message is
                    // sent.
                    return;
                }
                Bitmap source = processedBitmap != null && !processedBitmap.isRecycled() ? processedBitmap : baseBitmap;
                Bitmap processBitmap;
                if (preProcessBinary) {
                    int bright = (int) getBright(brightValue);
                    int contrast = (int) getContrast(contrastValue);
                    int detail = (int) getDetail(picDetail);
                    processBitmap = bitmap.process.BitmapUtils.ditherBitmap(source, delBlueCheckBox.isChecked(), delRedCheckBox.isChecked(),
                            delColorCheckBox.isChecked(), bright, contrast, detail, ditherEnabled);
                } else {
                    processBitmap = source;
                }
                // The runnable that reveals the view and hides the progress bar is queued before
                // message 1000. The handler runs both in order, so the view becomes visible before
                // the new bitmap is applied.
                if (showLoadingForPreProcess) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isActivityInactivation()) {
                                return;
                            }
                            imgView.setVisibility(View.VISIBLE);
                            progressHide();
                        }
                    });
                }
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = processBitmap;
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Shifts a slider value by 50 so that 50 maps to 0; for example 20 gives -30 and 90 gives 40.
     */
    float getContrast(int value) {
        float contrast = value - 50;
        LogUtils.log("getContrast:" + contrast);
        return contrast;
    }

    float getBright(int value) {
        float bright = value - 50;
        LogUtils.log("getBright:" + bright);
        return bright;
    }

    float getDetail(int value) {
        LogUtils.log("getDetail:" + value);
        return value;
    }

    /**
     * A black-and-white image opened from the history detail screen always reports color. In every
     * other case the answer follows the right radio.
     */
    @Override
    public boolean isColorPicture() {
        if (!isColor && StudyHistoryDetailActivity.class.getSimpleName().equals(sourceKey))
            return true;
        return rightRadio.isChecked();
    }

    @Override
    public boolean isConfirmEnabled() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Uses the same type codes as onProgressCommitted: 1 for detail, 2 for brightness, 3 for
     * contrast. Any other code returns 0.
     */
    @Override
    public int getAdjustValue(int type) {
        switch (type) {
            case 2:
                return brightValue;
            case 3:
                return contrastValue;
            case 1:
                return picDetail;
            default:
                return 0;
        }
    }

    /**
     * Both branches leave the view in NONE mode. Starting an adjustment also hides the undo and
     * redo controls and resets the canvas scale.
     */
    @Override
    public void onAdjustChanged(boolean isAdjusting) {
        resetCanvasScale();
        penSizeView.setVisibility(View.GONE);
        if (isAdjusting) {
            imgView.setMode(IMGMode.NONE);
            undoRedoLayout.setVisibility(View.GONE);
        } else {
            imgView.setMode(IMGMode.NONE);
        }
    }

    /**
     * Bound to the left radio. It turns binary processing back on, makes the delete-color
     * checkboxes usable, and reprocesses the image.
     */
    private void showColorControls() {
        preProcessBinary = true;
        delRedCheckBox.setVisibility(View.VISIBLE);
        delBlueCheckBox.setVisibility(View.VISIBLE);
        delColorCheckBox.setVisibility(View.VISIBLE);
        delRedCheckBox.setClickable(true);
        delBlueCheckBox.setClickable(true);
        delColorCheckBox.setClickable(true);
        processImage(true);
    }

    /**
     * Bound to the right radio. With preProcessBinary false, processImage passes the source
     * through unchanged. The checkboxes are hidden and made unclickable but keep their checked
     * state.
     */
    private void hideColorControls() {
        preProcessBinary = false;
        delRedCheckBox.setVisibility(View.INVISIBLE);
        delBlueCheckBox.setVisibility(View.INVISIBLE);
        delColorCheckBox.setVisibility(View.INVISIBLE);
        delRedCheckBox.setClickable(false);
        delBlueCheckBox.setClickable(false);
        delColorCheckBox.setClickable(false);
        processImage(true);
    }

    /**
     * Opening the pen panel switches to doodle mode, shows undo and redo, and shrinks the canvas
     * to 90% over 300 ms. Closing it undoes all three.
     */
    @Override
    public void onPenSizeChanged(boolean isVisible) {
        if (isVisible) {
            imgView.setMode(IMGMode.DOODLE);
            undoRedoLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.canvasContainer).animate()
                    .scaleY(0.9f)
                    .scaleX(0.9f)
                    .setDuration(300)
                    .start();
        } else {
            imgView.setMode(IMGMode.NONE);
            undoRedoLayout.setVisibility(View.INVISIBLE);
            penSizeView.setVisibility(View.INVISIBLE);
            resetCanvasScale();
        }
    }

    /**
     * Syncs the checkboxes from the color-delete fragment before reprocessing, because
     * processImage reads the checkboxes and not these arguments.
     */
    @Override
    public void onSelectionChanged(boolean delRed, boolean delBlue, boolean delColor) {
        preProcessBinary = true;
        delRedCheckBox.setChecked(delRed);
        delBlueCheckBox.setChecked(delBlue);
        delColorCheckBox.setChecked(delColor);
        processImage(true);
    }

    @Override
    public boolean isRedSelected() {
        return delRedCheckBox.isChecked();
    }

    @Override
    public boolean isBlueSelected() {
        return delBlueCheckBox.isChecked();
    }

    @Override
    public boolean isColorSelected() {
        return delColorCheckBox.isChecked();
    }

    @Override
    public void onUndo() {
    }

    @Override
    public void onRedo() {
    }

    /**
     * Ends editing along one of three routes. Coming from the history detail screen, the result is
     * saved as a PNG and uploaded. When captureMode is 1 or 2, it is stored in the database and
     * the camera preview opens. Otherwise temp files are written and the OCR screen opens.
     */
    @Override
    public void onOk() {
        if (submitting) {
            return;
        }
        submitting = true;
        final Bitmap previewBitmap;
        // The view's current rendering with every edit applied. Every route saves this bitmap.
        final Bitmap currentBitmap = imgView.saveBitmap();
        // The history route copies the result into AppConstants.thumbnailBitmap and returns
        // straight away if an upload is already running.
        if (TextUtils.equals(sourceKey, StudyHistoryDetailActivity.class.getSimpleName())) {
            AppConstants.thumbnailBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (processing) {
                return;
            }
            processing = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean saved = FileUtils.savePng(currentBitmap, "tmp_study_camera_process_opencv.png", false);
                    if (handler == null) {
                        processing = false;
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            submitting = false;
                            // The upload starts only when the PNG was written and can be found
                            // again as a file.
                            if (saved) {
                                File mFile = FileUtils.getImageFile("tmp_study_camera_process_opencv.png");
                                if (mFile != null) {
                                    uploadImage(mFile.getPath());
                                } else {
                                    processing = false;
                                }
                            }
                        }
                    });
                }
            }).start();
            return;
        }
        // Renders the view once with the unprocessed baseBitmap to get previewBitmap, then puts
        // currentBitmap back. The restore must come last so the view keeps showing the processed
        // result.
        imgView.setProcessBitmap(baseBitmap);
        previewBitmap = imgView.saveBitmap();
        imgView.setProcessBitmap(currentBitmap);
        switch (captureMode) {
            case 1:
            case 2:
                progressShow();
                // doSave runs on the io scheduler and its result is handled on the main thread.
                // The subscription is kept so onDestroy can unsubscribe.
                subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        if (previewBitmap == null || previewBitmap.isRecycled() || currentBitmap == null || currentBitmap.isRecycled()) {
                            subscriber.onError(new Throwable("Error:Image Is Null"));
                            return;
                        }
                        StudyImageDBModel model = new StudyImageDBModel();
                        model.setColor(rightRadio.isChecked());
                        subscriber.onNext(model.doSave(previewBitmap, currentBitmap));
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {
                                submitting = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                submitting = false;
                                progressHide();
                                showToast(getString(R.string.image_no_exist));
                            }

                            @Override
                            public void onNext(Boolean success) {
                                progressHide();
                                // A false result from doSave is reported as lack of storage space,
                                // and the screen stays open. submitting is cleared in onCompleted,
                                // which follows onNext.
                                if (!success) {
                                    showToast(getString(R.string.not_enough_storage_space));
                                    return;
                                }
                                Intent intent = new Intent(mContext, CameraPreviewActivity.class);
                                intent.putExtra(AppConstants.sourceKey, EditPicActivity.class.getSimpleName());
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                break;
            default:
                progressShow();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The countPixels result for the device series is passed to the OCR screen
                        // as the "scale" extra. Both temp files are written before the main-thread
                        // runnable reads them through the next screen.
                        final int scale = bitmap.process.BitmapUtils.countPixels(currentBitmap, DeviceManager.getInstance().getDevSeries());
                        FileUtils.saveJpeg(baseBitmap, "tmp_study_camera_process_croped.png", false);
                        FileUtils.saveJpeg(currentBitmap, "tmp_study_camera_process_opencv.png", false);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isActivityInactivation()) {
                                        return;
                                    }
                                    submitting = false;
                                    progressHide();
                                    Intent intent = new Intent(mContext, StudyOcrActivity.class);
                                    intent.putExtra("action", action);
                                    // The view model and slider and checkbox state are stored in
                                    // the static imageModel so that a later launch with action 1
                                    // can restore them.
                                    imageModel = imgView.getImageModel();
                                    imageModel.setPicBright(brightValue);
                                    imageModel.setPicContrast(contrastValue);
                                    imageModel.setPicDetail(picDetail);
                                    imageModel.isDelBlue = delBlueCheckBox.isChecked();
                                    imageModel.isDelRed = delRedCheckBox.isChecked();
                                    imageModel.isDelColor = delColorCheckBox.isChecked();
                                    intent.putExtra("IS_COLOR_IMAGE", rightRadio.isChecked());
                                    intent.putExtra("scale", scale);
                                    startActivity(intent);
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    finish();
                                }
                            });
                        }
                    }
                }).start();
                break;
        }
    }

    /**
     * Stores the committed value under the same type codes as getAdjustValue and reprocesses the
     * whole image for every commit. Unknown types still trigger a reprocess with the values
     * unchanged.
     */
    @Override
    public void onProgressCommitted(int seekBarType, int progress) {
        modified = true;
        switch (seekBarType) {
            case 2:
                brightValue = progress;
                break;
            case 3:
                contrastValue = progress;
                break;
            case 1:
                picDetail = progress;
                break;
            default:
                break;
        }

        processImage(true);
    }

    /**
     * Ignored until an image is loaded. The preview square takes the size converted from dp, while
     * the view receives the raw value.
     */
    @Override
    public void setPenSize2(float size) {
        if (baseBitmap == null) {
            return;
        }
        imgView.setPenSize(size);
        ViewGroup.LayoutParams layoutParams = penSizeView.getLayoutParams();
        layoutParams.height = DensityUtils.dpToPx(mContext, size);
        layoutParams.width = DensityUtils.dpToPx(mContext, size);
        penSizeView.setLayoutParams(layoutParams);
    }

    @Override
    public void onSeekBarProgress(int progress) {
        modified = true;
        penSize = progress;
        // size is only logged; the view gets the raw progress. For example, progress 100 with
        // penSizeMax 200 on a 1080-pixel screen logs 540.0.
        float size = penSize * 1.0f / penSizeMax * DensityUtils.getScreenWidth(mContext);
        imgView.setPenSize(penSize);

        LogUtils.log("tracer -->>>> size : " + size);
        ViewGroup.LayoutParams layoutParams = penSizeView.getLayoutParams();
        layoutParams.height = (int) imgView.getPenSize();
        layoutParams.width = (int) imgView.getPenSize();
        penSizeView.setLayoutParams(layoutParams);
    }

    /**
     * Leaving crop without confirming cancels the pending clip and brings back the menu and the
     * top bar.
     */
    @Override
    public void onClose() {
        blackColorView.setVisibility(View.VISIBLE);
        imgView.cancelClip();
        findViewById(R.id.i_top).setVisibility(View.VISIBLE);
        showMenuFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10001 carries a crop result and request 32 carries a picked image from
        // pickImage. Other results, or a crop that produced no bitmap, fall through with no
        // change.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 10001) {
                cropRect = data.getParcelableExtra("cropRect");
                LogUtils.log("tracer -->>>> " + cropRect.toString());
                CropParams cropParams = (CropParams) data.getSerializableExtra("cropParams");
                if (cropParams != null) {
                    // Crops the original baseBitmap using the returned corner points, rotation and
                    // aspect settings. Storing the result in processedBitmap makes later
                    // processImage calls start from the crop.
                    processedBitmap = BitmapUtils.cropBitmap(baseBitmap, cropParams.points, cropParams.degreesRotated, cropParams.fixAspectRatio, cropParams.aspectRatioX, cropParams.aspectRatioY).bitmap;
                }
                if (processedBitmap != null) {
                    if (preProcessBinary) {
                        processImage(true);
                    } else {
                        imgView.setImageBitmap(processedBitmap);
                    }
                    return;
                }
            } else if (requestCode == 32) {
                // Only the first picked uri is used. An empty list changes nothing.
                ArrayList<Uri> uris = IntentUtils.getPickedUris(data);
                if (!uris.isEmpty()) {
                    Uri uri = uris.get(0);
                    loadImageFromUri(uri);
                    return;
                }
            }
        }
    }

    /**
     * Applies the clip to the view, counts as an edit, and restores the menu.
     */
    @Override
    public void onConfirm() {
        blackColorView.setVisibility(View.VISIBLE);
        modified = true;
        imgView.doClip();
        findViewById(R.id.i_top).setVisibility(View.VISIBLE);
        showMenuFragment();
    }

    @Override
    public void onRotate() {
        imgView.doRotate();
    }

    /**
     * Toggles crop mode. Leaving CLIP restores the menu and, after 200 ms, shows undo and redo
     * again. Entering it switches the view through NONE to CLIP, shows the crop-rotate fragment,
     * and hides undo, redo and the pen preview after the same delay.
     */
    @Override
    public void onReCut() {
        resetCanvasScale();
        if (IMGMode.CLIP == imgView.getMode()) {
            blackColorView.setVisibility(View.GONE);
            replaceFragment(EditPicMenuFragment.newInstance(viewMode), 0, 0);
            penSizeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityInactivation()) {
                        return;
                    }
                    undoRedoLayout.setVisibility(View.VISIBLE);
                    imgView.setMode(IMGMode.NONE);
                }
            }, 200);
        } else {
            blackColorView.setVisibility(View.INVISIBLE);
            imgView.setMode(IMGMode.NONE);
            imgView.setMode(IMGMode.CLIP);
            replaceFragment(CropRotateFragment.newInstance(), 0, 0);
            penSizeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityInactivation()) {
                        return;
                    }
                    undoRedoLayout.setVisibility(View.GONE);
                    penSizeView.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    /**
     * Hides undo and redo and resets the canvas scale when delete-color options change.
     * Reprocessing happens in onSelectionChanged.
     */
    @Override
    public void onDelColorChanged(boolean isChecked) {
        resetCanvasScale();
        undoRedoLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClose2() {
        closeActivity();
    }

    /**
     * With unsaved changes, the activity closes only after the user confirms the give-up dialog.
     * Otherwise it closes at once.
     */
    @Override
    public void finishUI() {
        if (modified) {
            DialogUtils.showMessageDialog(this, getString(R.string.give_up_edit), new DialogUtils.DialogListener() {
                @Override
                public void onYesBtnClick(Dialog dialog) {
                    closeActivity();
                }
            });
            return;
        }
        closeActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A CheckBox toggles its checked state before the click listener runs, so processImage
            // already sees the new selection.
            case R.id.btn_del_color:
            case R.id.btn_del_red:
            case R.id.btn_del_blue:
                processImage(true);
                break;
            case R.id.iv_undo:
            case R.id.iv_undo2:
                imgView.undo();
                break;
            case R.id.iv_redo:
            case R.id.iv_redo2:
                imgView.redo();
                break;
            case R.id.iv_complete:
                completeEdit();
                break;
            case R.id.rb_left:
            case R.id.rb_left2:
                showColorControls();
                // refreshUI runs after the radio handler so the menu reflects the new
                // preProcessBinary state.
                menuFragment.refreshUI();
                break;
            case R.id.rb_right:
            case R.id.rb_right2:
                hideColorControls();
                menuFragment.refreshUI();
                break;
            default:
                break;
        }
    }

    /**
     * The edited rendering is always copied into thumbnailBitmap. Coming from history detail, the
     * rotation goes back on a CLEAR_TOP intent. Otherwise, an unprocessed rendering with the edits
     * applied is left in AppConstants.iconBitmap, the imageModel is optionally saved, and the
     * color choice is returned as the result.
     */
    private void completeEdit() {
        AppConstants.thumbnailBitmap = imgView.saveBitmap().copy(Bitmap.Config.ARGB_8888, true);
        if (StudyHistoryDetailActivity.class.getSimpleName().equals(sourceKey)) {
            int rotate = (int) imgView.getImageModel().getRotate();
            LogUtils.log("rotate:" + rotate + " direction:" + StudyContentModel.getDirection(rotate));
            Intent intent = new Intent(mContext, StudyHistoryDetailActivity.class);
            intent.putExtra(AppConstants.sourceKey, EditPicActivity.class.getSimpleName());
            intent.putExtra("rotation", rotate);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            // The view is hidden before baseBitmap is swapped in, so the unprocessed image does
            // not flash on screen before the activity finishes.
            imgView.setVisibility(View.INVISIBLE);
            imgView.setProcessBitmap(baseBitmap);
            AppConstants.iconBitmap = imgView.saveBitmap().copy(Bitmap.Config.ARGB_8888, true);
            Intent intent = new Intent();
            if (needSaveImgModel) {
                imageModel = imgView.getImageModel();
                imageModel.setPicBright(brightValue);
                imageModel.setPicContrast(contrastValue);
                imageModel.setPicDetail(picDetail);
                imageModel.isDelBlue = delBlueCheckBox.isChecked();
                imageModel.isDelRed = delRedCheckBox.isChecked();
                imageModel.isDelColor = delColorCheckBox.isChecked();
            }
            intent.putExtra("isColor", rightRadio.isChecked());
            setResult(RESULT_OK, intent);
            closeActivity();
        }
    }

    /**
     * Finishes with a fade, matching the transition set in onCreate.
     */
    private void closeActivity(){
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The fade transition is set before super.onCreate so the screen opens with it.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
    }

    /**
     * The keys match the extras initData reads. The path argument is stored under
     * AppConstants.sourceKey, which initData reads into sourceKey. captureMode selects the route
     * in onOk.
     */
    public static Bundle createArgs(int action, String path, boolean needSaveIMGModel, boolean needPreProcessBinary, int studyContentId, int captureMode) {
        Bundle args = new Bundle();
        args.putInt("action", action);
        args.putString(AppConstants.sourceKey, path);
        args.putBoolean("needSaveIMGModel", needSaveIMGModel);
        args.putBoolean("needPreProcessBinary", needPreProcessBinary);
        args.putInt("studyContentId", studyContentId);
        args.putInt("captureMode", captureMode);
        return args;
    }

    /**
     * Like createArgs, but sets viewMode and isColor and leaves out captureMode. captureMode then
     * reads as 0, so onOk takes its default route.
     */
    public static Bundle createArgsWithViewMode(int action, String path, boolean needSaveIMGModel, boolean needPreProcessBinary, int studyContentId, int viewMode, boolean isColor) {
        Bundle args = new Bundle();
        args.putInt("action", action);
        args.putString(AppConstants.sourceKey, path);
        args.putInt("viewMode", viewMode);
        args.putBoolean("needSaveIMGModel", needSaveIMGModel);
        args.putBoolean("needPreProcessBinary", needPreProcessBinary);
        args.putInt("studyContentId", studyContentId);
        args.putBoolean("isColor",isColor);
        return args;
    }

    /**
     * Clears queued runnables and message 1000 so none of them touch views after destruction. It
     * also recycles the shared thumbnail and cancels any database save still in progress.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (AppConstants.thumbnailBitmap != null) {
            AppConstants.thumbnailBitmap.recycle();
            AppConstants.thumbnailBitmap = null;
        }

        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void progressHide() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void progressShow() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    /**
     * objKey is the local file path. The upload target is a fresh random name under the study
     * path, and on success that name, not the local path, is registered with addSolutionImage.
     * Both callbacks clear processing so the history route in onOk can run again.
     */
    public void uploadImage(final String objKey) {
        progressShow();
        String newName = OssUrlHelper.randomImageName();
        if (TextUtils.isEmpty(objKey)) {
            progressHide();
            return;
        }
        new OssClientHolder().uploadExistingFile(new StudyBackup(), objKey, OssUrlHelper.studyPathOf(newName), new ImageSaveCallback() {
            @Override
            public void onFailure(String error) {
                processing = false;
                progressHide();
                showToast(error);
            }

            @Override
            public void onSuccess() {
                processing = false;
                addSolutionImage(newName);
            }
        });
    }

    /**
     * Without a valid study content id, the screen only hides progress. On success it opens the
     * history detail screen on a CLEAR_TOP intent with the new solution id and storage key, then
     * closes.
     */
    private void addSolutionImage(final String objKey) {
        if (studyContentId < 0) {
            progressHide();
            return;
        }
        AddStudyContentSolutionRequest request = new AddStudyContentSolutionRequest();
        request.contentId = studyContentId;
        request.imgSrc = objKey;
        StudyApi.addStudyContentSolution(request, new JsonResponseSubscriber<StudySolutionImageResult>(false) {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                showToast(msg);
            }

            @Override
            public void onSuccess(StudySolutionImageResult info) {
                Intent intent = new Intent(EditPicActivity.this, StudyHistoryDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("solutionId", info.SolutionId);
                intent.putExtra("objKey", objKey);
                startActivity(intent);
                closeActivity();
            }
        });
    }

    /**
     * Restores the canvas to full size with the same 300 ms animation that onPenSizeChanged uses
     * to shrink it.
     */
    private void resetCanvasScale() {
        findViewById(R.id.canvasContainer).animate()
                .scaleY(1f)
                .scaleX(1f)
                .setDuration(300)
                .start();
    }

    /**
     * Request code 32 is the one onActivityResult handles to load the first picked image.
     */
    void pickImage() {
        startActivityForResult(IntentUtils.createPickImageIntent(1), 32);
    }
}
