/*
 * Loads an image from a fixed camera file, a gallery Uri, a shared static bitmap or a bundled
 * drawable, shows it in a crop view, and hands the crop to the screen chosen by the "from" extra.
 * onCreate reads the intent extras, shows the crop/rotate fragment, then picks a loader by action;
 * Uri loads go through Glide into processImageInBackground, which puts the bitmap on screen from
 * the main thread. Bitmaps cross screens through static AppConstants fields, and a copy is written
 * before each handoff. A weak-referenced Handler turns message codes into processing, OCR
 * navigation or a toast, and onDestroy recycles the bitmaps and cancels pending work.
 */
package cn.lanlavo.international.modules.study.v;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.config3.AppConstants;
import bitmap.process.AsyncBitmapTask;
import bitmap.process.BitmapProcessor;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.image.view.EditPicActivity;
import cn.lanlavo.international.modules.study.m.GetOcrResult;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.presenter.impl.OcrPresenter;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.cropper.CropImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import app.util.DensityUtils;
import app.util.NetworkUtils;
import imaging.BitmapBatchProcessor;
import app.preview.OcrResultView;
import app.preview.ProgressFragment;
import app.session.UserManager;
import toast.ToastUtils;

import java.lang.ref.WeakReference;

public class PictureProcessingActivity extends MvpActivity<OcrPresenter> implements CropRotateFragment.CropRotateListener, OcrResultView {
    /**
     * Handler message codes; ID_GOTO_OCR is also the request code when starting
     * StudyOcrResultActivity, while 1003 is the request code for EditPicActivity and
     * StudyOcrActivity.
     */
    private static final int ID_RUN_PROCESS = 1010;
    private static final int ID_RUN_PROCESS_LATER = 1011;
    private static final int ID_GOTO_OCR = 1020;

    /**
     * sourceBitmap holds the full loaded image and croppedBitmap is set in onConfirm;
     * releaseResources recycles both.
     */
    private Bitmap sourceBitmap, croppedBitmap;
    private CropImageView cropView;
    /**
     * processImageInBackground shows this bitmap instead of sourceBitmap whenever it is non-null.
     */
    private Bitmap previewBitmap;

    private ImageView editedImageView;
    /**
     * action picks the loader in onCreate; from picks the destination in onConfirm.
     */
    private String action, from;
    private Uri imageUri;
    private int studyContentId;
    /**
     * Defaults to 0 when the extra is absent and is forwarded unchanged to EditPicActivity
     * arguments.
     */
    private int captureMode = 0;
    private ActivityHandler handler;
    /**
     * Built in onCreate with content id -11111 and the logged-in user's id, then passed to the OCR
     * result screen.
     */
    StudyContentModel studyContent;
    /**
     * At most one task is kept: a new run cancels the previous one, and onDestroy cancels the
     * last.
     */
    AsyncBitmapTask ocrTask;


    @Override
    protected void findViewById() {

    }

    @Override
    protected OcrPresenter createPresenter() {
        return new OcrPresenter(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDataToView() {

    }

    /**
     * True only when opened from the history detail screen or with action STUDY_RECROP; every
     * other combination disables confirm.
     */
    @Override
    public boolean isConfirmEnabled() {
        if (StudyHistoryDetailActivity.class.getSimpleName().equals(from) || TextUtils.equals(action, "STUDY_RECROP")) {
            return true;
        }
        return false;
    }

    /**
     * Gives this activity as the Context for the intent built in onConfirm's re-edit branch.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * Closes with a fade-out and no enter animation for the screen beneath.
     */
    @Override
    public void finishUI() {
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * Sets the fade transition while the layout id is being requested, so it applies to this
     * activity's entry.
     */
    @Override
    protected int initLayout() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        return R.layout.activity_picture_processing;
    }

    @Override
    public void onClose() {
        finishUI();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent nothing is read, so the screen closes before the handler or views are
        // set up.
        if (getIntent() == null) {
            finishUI();
            return;
        }

        // Created before any loader runs, because processImageInBackground posts its UI step
        // through this handler.
        handler = new ActivityHandler(this);

        studyContent = new StudyContentModel();
        studyContent.setStudyContentId(-11111);
        studyContent.setUserId(UserManager.getInstance().getLoginResult().userId);

        cropView = (CropImageView) findViewById(R.id.crop_imageview);
        editedImageView = (ImageView) findViewById(R.id.iv_crop_ed);

        // Missing extras fall back to null for the strings, 0 for captureMode and -1 for
        // studyContentId.
        action = getIntent().getStringExtra("action");
        from = getIntent().getStringExtra("from");
        captureMode = getIntent().getIntExtra("captureMode", 0);
        studyContentId = getIntent().getIntExtra("studyContentId", -1);
        // An empty action leaves the activity open with no fragment shown and no image loaded.
        if (TextUtils.isEmpty(action)) {
            LogUtils.error("action is null");
            return;
        }

        DensityUtils.dp2px(mContext, 3.0f);
        // The crop view may auto-zoom up to four times while the crop window is adjusted.
        cropView.setAutoZoomEnabled(true);
        cropView.setMaxZoom(4);

        // The fragment is placed before loading starts, so its controls are present while the
        // image is still decoding.
        showFragmentByMode();

        switch (action) {
            case "camera_picture":
                loadCameraImage();
                break;
            case "gallery_picture":
                loadIntentImage();
                break;
            case "static_bitmap":
                // The shared bitmap must exist and not be recycled; it is copied as mutable
                // ARGB_8888 first because the original is recycled and cleared right after, and a
                // null copy closes the screen.
                if (AppConstants.iconBitmap != null && !AppConstants.iconBitmap.isRecycled()) {
                    sourceBitmap = AppConstants.iconBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    if (AppConstants.iconBitmap != null) {
                        AppConstants.iconBitmap.recycle();
                        AppConstants.iconBitmap = null;
                    }
                    if (sourceBitmap == null) {
                        finishUI();
                    } else {
                        processImageInBackground();
                    }
                } else {
                    finishUI();
                }
                break;
            // The bundled drawable is shown directly without the background step, and progress is
            // hidden at once.
            case "action_test":
                sourceBitmap = BitmapFactory.decodeResource(getResources(), cn.lanlavo.international.R.drawable.profile_logo);
                sourceBitmap = BitmapUtils.prepareBitmap(sourceBitmap, true);
                cropView.setImageBitmap(sourceBitmap);
                progressHide();
            default:
                break;
        }
    }

    /**
     * The camera image is read from a fixed file name, so each capture replaces the previous one.
     */
    private void loadCameraImage() {
        imageUri = Uri.fromFile(FileUtils.getImageFile("tmp_study_camera.png"));
        loadUriPreview(imageUri);
    }

    /**
     * Reads the Uri that buildGalleryArgs stores under "path".
     */
    private void loadIntentImage() {
        imageUri = (Uri) getIntent().getParcelableExtra("path");
        loadUriPreview(imageUri);
    }

    /**
     * Glide decodes within screen width and three screen heights, e.g. 1080x1920 gives 1080x5760
     * bounds; both caches are skipped, so a new image written to the same fixed file is never
     * served from cache. The result goes through prepareBitmap, onto the crop view, then into
     * processImageInBackground.
     */
    private void loadUriPreview(Uri imageUri) {
        progressShow();
        Glide.with(this)
                .load(imageUri)
                .asBitmap()
                .override(DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this) * 3)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        sourceBitmap = BitmapUtils.prepareBitmap(resource, true);
                        cropView.setImageBitmap(sourceBitmap);
                        processImageInBackground();
                    }
                });
    }

    /**
     * The worker thread only checks activity state and posts back, because view changes must run
     * on the main thread; both checks stop work once the activity is no longer active. Progress is
     * shown on the calling thread before the thread starts.
     */
    private void processImageInBackground() {
        progressShow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityInactivation()) {
                            return;
                        }
                        progressHide();
                        cropView.setImageBitmap(previewBitmap == null ? sourceBitmap : previewBitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Only STUDY_RECROP reacts, switching to the secondary fragment; action and from keep the
     * values read in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (TextUtils.equals(intent.getStringExtra("action"), "STUDY_RECROP")) {
            showSecondaryFragment();
        }
    }

    /**
     * Bitmaps are recycled first, then removeCallbacksAndMessages(null) drops every queued message
     * and posted runnable so no handler code runs against recycled bitmaps, then the task is
     * cancelled and the shared iconBitmap is recycled and cleared. System.gc only requests a
     * collection.
     */
    private void releaseResources() {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (ocrTask != null) {
            ocrTask.cancel(true);
        }

        if (AppConstants.iconBitmap != null) {
            AppConstants.iconBitmap.recycle();
            AppConstants.iconBitmap = null;
        }
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Resources are released before super.onDestroy, while fields and views are still set.
        releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ID_GOTO_OCR:
                // A result with no data intent is ignored.
                if (data == null) {
                    return;
                }
                Object resultData = data.getSerializableExtra(StudyContentModel.class.getSimpleName());
                if (resultData instanceof StudyContentModel) {

                }
                break;
            // Coming back from a 1003 request returns to the crop view and the main fragment.
            case 1003:
                onUndo();
                showMainFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep the activity alive; once it is
     * collected, messages are dropped.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<PictureProcessingActivity> activityRef;

        public ActivityHandler(PictureProcessingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PictureProcessingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case ID_RUN_PROCESS:
                    activity.startBitmapProcessing();
                    break;
                // Opens StudyOcrActivity with the current Uri and action, then closes this
                // activity straight away.
                case ID_GOTO_OCR:
                    Intent ocrIntent = new Intent(activity, StudyOcrActivity.class);
                    ocrIntent.putExtra("path", activity.imageUri);
                    ocrIntent.putExtra("action", activity.action);
                    activity.startActivityForResult(ocrIntent, 1003);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    activity.finishUI();
                    break;
                // Hides progress and shows a toast when the bundle's "ocrResult" string is empty
                // or missing.
                case ID_RUN_PROCESS_LATER:
                    activity.progressHide();
                    if (TextUtils.isEmpty(msg.getData().getString("ocrResult"))) {
                        ToastUtils.showMessage(BaseApplication.getInstance(), activity.getString(R.string.ocr_words_empty));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Always returns true; the work is done by runBitmapProcessing.
     */
    private boolean startBitmapProcessing() {
        runBitmapProcessing();
        return true;
    }

    /**
     * Every branch calls showSecondaryFragment, so captureMode and from do not change which
     * fragment is shown.
     */
    private void showFragmentByMode() {
        switch (captureMode) {
            case 1:
            case 2:
                showSecondaryFragment();
                break;
            default:
                if (StudyHistoryDetailActivity.class.getSimpleName().equals(from) || StudyHistoryDetailActivity.reEditAction.equals(from)) {
                    showSecondaryFragment();
                } else {
                    showSecondaryFragment();
                }
                break;
        }
    }

    /**
     * Rotates the crop view's image by 90 degrees per call.
     */
    @Override
    public void onRotate() {
        cropView.rotateImage(90);
    }

    /**
     * Switches from the crop view to the edited image only while the crop view is visible, so
     * repeated calls do nothing.
     */
    @Override
    public void onRedo() {
        if (cropView.getVisibility() == View.VISIBLE) {
            editedImageView.setVisibility(View.VISIBLE);
            cropView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors onRedo: restores the crop view only when it is hidden.
     */
    @Override
    public void onUndo() {
        if (cropView.getVisibility() != View.VISIBLE) {
            editedImageView.setVisibility(View.GONE);
            cropView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showOcrResult(GetOcrResult result) {
        // A null result, null word list or empty list shows only a toast and starts no screen.
        if (result == null || result.getWords_result() == null || result.getWords_result().size() < 1) {
            showToast(R.string.ocr_words_empty);
        } else {
            Bitmap preview = cropView.getCroppedImage();
            if (preview != null && !preview.isRecycled()) {
                // The crop is copied into the shared preview field so the result screen holds its
                // own bitmap.
                AppConstants.previewBitmap = preview.copy(Bitmap.Config.ARGB_8888, true);
            }
            Bundle args = new Bundle();
            // Both extras are keyed by their class simple names.
            args.putSerializable(GetOcrResult.class.getSimpleName(), result);
            args.putSerializable(StudyContentModel.class.getSimpleName(), studyContent);
            startActivityForResult(StudyOcrResultActivity.class, args, ID_GOTO_OCR);
            progressHide();
        }
    }

    @Override
    public void onConfirm() {
        // The crop is taken before branching, so croppedBitmap is set even when no branch below
        // uses it, such as a non-empty from that matches none of the three cases.
        croppedBitmap = cropView.getCroppedImage();
        if (!TextUtils.isEmpty(from)) {
            if (from.equals(EditPicActivity.class.getSimpleName())) {
                // Opened from EditPicActivity: the crop is returned to the caller instead of
                // starting a new screen.
                returnCroppedResult();
            } else if (StudyHistoryDetailActivity.class.getSimpleName().equals(from)) {
                // A null crop returns before anything is copied or started. For a 1080-pixel
                // screen and a 540-pixel crop, picSizePer is 2.0; a zero width returns before
                // anything is copied or started.
                if (croppedBitmap == null) {
                    return;
                }
                int eachView = croppedBitmap.getWidth();
                float picSizePer = 1.0f * DensityUtils.getScreenWidth(mContext) / eachView;
                if (eachView <= 0 || picSizePer <= 0) {
                    return;
                }
                // An independent copy goes to the shared field, so recycling croppedBitmap in
                // releaseResources leaves EditPicActivity's bitmap intact.
                AppConstants.iconBitmap = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                startActivityForResult(EditPicActivity.class, EditPicActivity.createArgs(1, from, false, true, studyContentId, captureMode), 1003);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else if (StudyHistoryDetailActivity.reEditAction.equals(from)) {
                if (croppedBitmap == null) {
                    return;
                }
                AppConstants.iconBitmap = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Intent intent = new Intent();
                intent.setClass(getActivity(), EditPicActivity.class);
                intent.putExtra("action", 1);
                intent.putExtra(AppConstants.sourceKey, from);
                intent.putExtra("viewMode", 2);
                intent.putExtra("needSaveIMGModel", true);
                intent.putExtra("needPreProcessBinary", true);
                startActivity(intent);
            }
        } else {
            if (croppedBitmap == null) {
                return;
            }
            // Only this branch runs prepareBitmap on the crop before copying it.
            croppedBitmap = BitmapUtils.prepareBitmap(croppedBitmap, true);
            AppConstants.iconBitmap = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            startActivityForResult(EditPicActivity.class, EditPicActivity.createArgs(1, from, false, true, studyContentId, captureMode), 1003);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public Bitmap getBitmap() {
        return cropView.getCroppedImage();
    }

    /**
     * Does nothing when no crop exists; otherwise stores a thumbnail copy, attaches the crop
     * view's parameters and returns RESULT_OK.
     */
    private void returnCroppedResult() {
        if (croppedBitmap == null) {
            return;
        }
        AppConstants.thumbnailBitmap = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Intent result = new Intent();
        cropView.getCropRect();
        result.putExtra("cropParams", cropView.getCropParams());
        setResult(RESULT_OK, result);
        finishUI();
    }

    /**
     * sourceBitmap is captured as the task input, but process works on croppedBitmap, so onConfirm
     * must have set it first. process saves the crop, binarizes it with threshold 123, saves and
     * logs the binary result, and returns it.
     */
    public void runBitmapProcessing() {
        if (ocrTask != null) {
            ocrTask.cancel(true);
        }
        final Bitmap bitmap = sourceBitmap;
        ocrTask = new AsyncBitmapTask(new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap source) {
                FileUtils.savePng(croppedBitmap, "tmp_study_camera_process_croped.png", false);
                Bitmap processed = BitmapBatchProcessor.applyTextBinary(croppedBitmap, 123);
                LogUtils.debug("TMP_STUDY_CAMERA_PROCESS_OPENCV:" + FileUtils.savePng(processed, "tmp_study_camera_process_opencv.png", false));
                return processed;
            }

            @Override
            public void start() {

            }

            // A null or recycled result animates nothing and leaves the progress fragment where it
            // was.
            @Override
            public void setSource(Bitmap image) {
                if (image != null && !image.isRecycled()) {
                    // The edited view fades to half opacity over 300 ms, and the progress fragment
                    // moves to step 2 as this fade starts.
                    editedImageView.animate()
                            .alpha(0.5f)
                            .setDuration(300)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    Fragment progressFragment = getSupportFragmentManager().findFragmentById(R.id.layout_container);
                                    if (progressFragment instanceof ProgressFragment) {
                                        ((ProgressFragment) progressFragment).setStep(2);
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The bitmap is swapped at the faded point, then alphaBy(1f)
                                    // raises alpha by one from the 0.5 reached over 500 ms.
                                    editedImageView.setImageBitmap(image);
                                    editedImageView.animate()
                                            .alphaBy(1f)
                                            .setDuration(500)
                                            .setListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    // When the fade-in ends the progress fragment jumps
                                                    // to step 20 and is marked stopped; if another
                                                    // fragment fills the container both steps are
                                                    // skipped.
                                                    Fragment progressFragment = getSupportFragmentManager().findFragmentById(R.id.layout_container);
                                                    if (progressFragment instanceof ProgressFragment) {
                                                        ((ProgressFragment) progressFragment).setStep(20);
                                                        ((ProgressFragment) progressFragment).setStopped(true);
                                                    }
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            })
                                            .start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).start();
                }
            }
        });
        ocrTask.execute(bitmap);
    }

    /**
     * Stores the fields onCreate reads, with the source under AppConstants.sourceKey.
     */
    public static Bundle buildCameraArgs(String action, String source, int studyContentId, int captureMode) {
        Bundle args = new Bundle();
        args.putString("action", action);
        args.putString(AppConstants.sourceKey, source);
        args.putInt("studyContentId", studyContentId);
        args.putInt("captureMode", captureMode);
        return args;
    }

    /**
     * Fixes action to gallery_picture and stores the Uri under "path", which loadIntentImage
     * reads.
     */
    public static Bundle buildGalleryArgs(Uri path, String source, int studyContentId, int captureMode) {
        Bundle args = new Bundle();
        args.putString("action", "gallery_picture");
        args.putParcelable("path", path);
        args.putString(AppConstants.sourceKey, source);
        args.putInt("studyContentId", studyContentId);
        args.putInt("captureMode", captureMode);
        return args;
    }

    /**
     * Does nothing when a CropRotateFragment already fills the first container; otherwise replaces
     * its content with a new one.
     */
    public void showMainFragment() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.layout_container);
        if (currentFragment instanceof CropRotateFragment) {
            return;
        }

        CropRotateFragment fragment = new CropRotateFragment();
        replaceFragment(fragment, R.id.layout_container, 0);
    }

    @Override
    public void progressHide() {
        // Besides the base behaviour, also hides the layout's own progress bar view.
        super.progressHide();
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void progressShow() {
        super.progressShow();
    }

    /**
     * The first container is hidden even when the method returns early; the second receives a
     * CropRotateFragment with forced confirm unless one is already there.
     */
    public void showSecondaryFragment() {
        findViewById(R.id.layout_container).setVisibility(View.GONE);
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.layout_container2);
        if (currentFragment instanceof CropRotateFragment) {
            return;
        }

        CropRotateFragment fragment = new CropRotateFragment();
        fragment.setForceConfirm(true);
        replaceFragment(fragment, R.id.layout_container2, 0, 0);
    }

    /**
     * Removing pending messages before sending means quick repeated calls lead to one navigation;
     * before onCreate creates the handler the call does nothing.
     */
    public void scheduleActivityResult() {
        if (handler == null) {
            return;
        }
        handler.removeMessages(ID_GOTO_OCR);
        handler.sendEmptyMessage(ID_GOTO_OCR);
    }

    /**
     * Connectivity is read from the activity's context each call, with no caching.
     */
    @Override
    public boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(mContext);
    }
}
