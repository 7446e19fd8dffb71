/*
 * Runs a camera capture screen: the device camera is opened on resume, shown through a
 * CameraPreview, and released on pause, while the user can shoot, pick from the gallery, toggle
 * the torch and tap to focus. A shot is decoded, rotated and stored in AppConstants.iconBitmap on
 * a worker thread. A message to CameraHandler then hides the progress bar and starts the scan crop
 * screen or the picture processing screen on the main thread. The source argument picks scan or
 * study behaviour, and captureMode (0, 1 or 2) sets gallery limits, which buttons show and where
 * picked images go. The capturing and pictureRequested flags stop a second shot while one is in
 * flight.
 */
package app.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.fragment.ImmersionBarFragment;
import cn.lanlavo.international.modules.miaoscan.ScanMainActivity;
import cn.lanlavo.international.modules.miaoscan.crop.ScanCropActivity;
import cn.lanlavo.international.modules.miaoscan.ui.ScanMultiManagerActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.modules.study.CameraPreview;
import cn.lanlavo.international.modules.study.CameraPreviewActivity;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.modules.study.v.PictureProcessingActivity;
import cn.lanlavo.international.modules.study.v.StudyHistoryDetailActivity;
import cn.lanlavo.international.modules.study.v.StudyMultiManagerActivity;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.OrientationSensor;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.utils.glide.RoundedCornersTransformation;
import app.config3.AppConstants;
import app.util.DensityUtils;
import bitmap.process.ProgressCallback;
import mvp.base.BasePresenter;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanlavo.widget.button.BottomChooseView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera capture fragment.
 */
public class CameraFragment extends ImmersionBarFragment implements View.OnClickListener {
    /**
     * Bundle keys written by newInstance and read back in findViewById.
     */
    private static final String ARG_SOURCE = "param1";
    private static final String ARG_CAPTURE_MODE = "param2";

    /**
     * Static, so one value is shared by every instance and outlives fragment recreation within the
     * process; set when the guide's acknowledge button is clicked and checked before the guide
     * overlay is shown again.
     */
    public static boolean guideDismissed = false;

    /**
     * Simple class name of the launching screen; compared with ScanMainActivity and
     * StudyHistoryDetailActivity names to choose behaviour.
     */
    private String source;
    private CameraPreview cameraPreview;
    private AppCompatCheckBox flashCheckBox;
    ImageView completeButton;
    private ImageView galleryButton;
    private ImageView closeButton;
    private View takePhotoView;
    private TextView noticeText;
    private View guideView;
    private View guideTextView;
    BottomChooseView modeChooser;

    /**
     * 0 is single shot and 1 is multi shot; 2 shares the multi-shot image limit and gallery
     * layout, but gallery picks are handed back to the host activity as its result.
     */
    private int captureMode = 0;
    private ArrayList<String> modeTitles = new ArrayList<>();

    private ImageView previewView;
    private CameraFragmentListener listener;
    private CameraHandler handler;
    private OrientationSensor orientationManager;

    private View galleryFrame;
    private ImageView galleryThumb;
    private TextView countText;

    /**
     * Only read in mode 2, where the first gallery refresh hides the thumbnail again; cleared by
     * that branch or by onIntentReceived.
     */
    private boolean firstLoad = true;

    /**
     * contentId and groupId go to the scan multi manager (groupId also to the scan crop screen),
     * parentId to picture processing; all three are set by the host through the setters.
     */
    private long contentId;
    private int groupId;
    private int parentId;

    /**
     * Used as an orientation callback: hideProgress puts the controls upright (0 degrees) and
     * showProgress turns them 90 degrees. It is registered in openCamera, only in study mode.
     */
    ProgressCallback orientationListener = new ProgressCallback() {
        @Override
        public void hideProgress() {
            LogUtils.debug("OrientationChangeListener -onVerticalListener");
            rotateView(flashCheckBox, 0f);
            rotateView(takePhotoView, 0f);
            rotateView(galleryButton, 0f);
            rotateView(closeButton, 0f);
            rotateView(noticeText, 0f);
            alphaView(noticeText, 1f);
            // Back upright in study mode, the full guide returns unless it was dismissed earlier
            // in this process.
            if (isStudyMode() && !guideDismissed) {
                showGuideOverlay();
            }
        }

        @Override
        public void showProgress() {
            LogUtils.debug("OrientationChangeListener -onHorizontalListener");
            rotateView(flashCheckBox, 90f);
            rotateView(takePhotoView, 90f);
            rotateView(galleryButton, 90f);
            rotateView(closeButton, 90f);
            rotateView(noticeText, 90f);
            alphaView(noticeText, 1f);
            // Turned sideways, a visible full guide is swapped for the short text hint.
            if (isStudyMode() && guideView.getVisibility() == View.VISIBLE) {
                guideView.setVisibility(View.GONE);
                guideTextView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Null whenever no camera is held: onPause releases it and onResume reopens it, so every user
     * checks for null first.
     */
    private Camera camera;

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
        }
    };

    /**
     * On a failed focus, a retry runs 600 ms later on the handler. It starts autofocus with this
     * same callback, cancels it, and moves to continuous-picture focus, or to auto if that mode is
     * missing. A retry that fails again schedules another retry.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            LogUtils.debug("onAutoFocus : " + success);
            if (!success) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the retry once the host activity is going away; onPause also
                        // clears pending handler work.
                        if (isActivityInactivation()) {
                            return;
                        }
                        try {
                            // Reads the field rather than the callback's camera argument, because
                            // the camera may have been released or reopened during the 600 ms
                            // delay.
                            Camera fragmentCamera = CameraFragment.this.camera;
                            if (fragmentCamera != null && handler != null) {
                                fragmentCamera.autoFocus(autoFocusCallback);
                                fragmentCamera.cancelAutoFocus();
                                Camera.Parameters parameters = fragmentCamera.getParameters();
                                // Parameters are written only when the mode differs, so once
                                // continuous-picture focus is set, later retries leave the
                                // parameters alone.
                                if (!TextUtils.equals(parameters.getFocusMode(), Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                    if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                                    } else {
                                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                                    }
                                    fragmentCamera.setParameters(parameters);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 600);
            }
        }
    };

    private boolean flashOn = false;
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };
    /**
     * capturing is true from the picture callback until the worker finishes decoding.
     * pictureRequested is true from takePicture until the callback runs, or until onPause.
     * capturePhoto checks both to block double taps.
     */
    private boolean capturing = false;
    private boolean pictureRequested = false;
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Cleared first, so the error path below still allows a new capture.
            pictureRequested = false;
            if (data == null || camera == null) {
                Toast.makeText(getActivity(), "Camera error", Toast.LENGTH_SHORT).show();
                return;
            }
            // Drops a callback that arrives while an earlier image is still being processed.
            if (capturing) {
                return;
            }
            capturing = true;
            // Freezes the preview on the captured frame. When the device has a flash, the torch is
            // switched off and flashOn and the checkbox are reset to match.
            camera.stopPreview();
            if (getActivity() != null && hasFlashFeature(getActivity().getPackageManager())) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                flashOn = false;
                flashCheckBox.setChecked(false);
            }
            processCapturedImage(data);
        }
    };

    /**
     * Uses torch mode rather than flash-on, so the light stays on during preview. flashOn mirrors
     * the requested state and is reset after a capture and in onPause.
     */
    private void toggleFlash() {
        if (camera == null || getActivity() == null) {
            return;
        }
        if (!hasFlashFeature(getActivity().getPackageManager())) {
            return;
        }
        Camera.Parameters parameters;
        if (!flashOn) {
            parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            flashOn = true;
        } else {
            parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            flashOn = false;
        }
        camera.setParameters(parameters);
    }

    /**
     * Shows the progress bar, then decodes off the main thread in two passes. The first pass reads
     * only the bounds. Those dimensions go to BitmapUtils.calculateInSampleSize with limits 2000
     * and 4000000, and the second pass decodes at that sample size.
     */
    private void processCapturedImage(final byte[] imgByte) {
        progressShow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Returns before decoding if the host activity is going away.
                if (isActivityInactivation()) {
                    return;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, options);
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options.outWidth, options.outHeight, 2000, 4000000);
                options.inJustDecodeBounds = false;
                Bitmap source = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, options);
                Matrix m = new Matrix();
                // The image is always rotated by 90 degrees, whatever the device orientation at
                // capture time.
                m.preRotate(90);
                Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
                // The unrotated source is freed once the rotated copy exists. A mutable ARGB_8888
                // copy is left in the static AppConstants.iconBitmap for the next screen.
                source.recycle();
                AppConstants.iconBitmap = rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Message message = new Message();
                // The result is sent through the handler, so the UI work and the navigation happen
                // on the main thread and are skipped if the fragment is no longer added.
                message.what = CameraHandler.MSG_WHAT_RESULT;
                Bundle data = new Bundle();
                data.putBoolean("save", true);
                message.setData(data);
                handler.sendMessage(message);
                // Cleared only after the message is queued; from here a new shot is accepted.
                capturing = false;
            }
        }).start();
    }

    /**
     * Wires the bottom mode switch. Choosing multi first deletes every stored image through
     * StudyImageDBModel.doDeleteAll, so a multi session starts empty. isMultiEnabled reports true
     * only when images are stored and the mode is not single.
     */
    private void setupModeChooser() {
        modeChooser = (BottomChooseView) findViewById(R.id.carousel);
        modeChooser.setup(16, getString(R.string.camera_single), getString(R.string.camera_multi), new BottomChooseView.ChooseListener() {
            @Override
            public void onSingle() {
                StatisticsReporter.report("96");
                CameraFragment.this.captureMode = 0;
                refreshGalleryState(CameraFragment.this.captureMode);
            }

            @Override
            public void onMulti() {
                StudyImageDBModel.doDeleteAll();
                StatisticsReporter.report("97");
                CameraFragment.this.captureMode = 1;
                refreshGalleryState(CameraFragment.this.captureMode);
            }

            @Override
            public boolean isMultiEnabled() {
                return (StudyImageDBModel.getCount() > 0 && captureMode != 0);
            }
        });
    }

    /**
     * Initialisation entry point: reads the arguments, creates storage folders, the orientation
     * sensor and the handler, then wires the views. source must be read before initGuideViews and
     * the mode checks. completeButton, galleryButton and the chooser must exist before
     * refreshGalleryState touches them.
     */
    @Override
    protected void findViewById() {
        if (getArguments() != null) {
            source = getArguments().getString(ARG_SOURCE);
            captureMode = getArguments().getInt(ARG_CAPTURE_MODE, 0);
        }
        createStorageDirs();
        orientationManager = new OrientationSensor(mContext);
        handler = new CameraHandler(this);
        previewView = (ImageView) findViewById(R.id.ivPreview);
        cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
        cameraPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch is turned into a focus area. Returning false leaves the event
                // unconsumed.
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                focusAt(x, y);
                return false;
            }
        });
        flashCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_light);
        flashCheckBox.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        takePhotoView = findViewById(R.id.iv_take_photo);
        takePhotoView.setOnClickListener(this);
        noticeText = (TextView) findViewById(R.id.tvNotice);
        galleryButton = (ImageView) findViewById(R.id.iv_open_gallery);
        galleryButton.setOnClickListener(this);
        initGuideViews();
        galleryThumb = (ImageView) findViewById(R.id.btnGallery);
        countText = (TextView) findViewById(R.id.tvCount);
        countText.setText("0");
        completeButton = (ImageView) findViewById(R.id.btnComplete);
        setupModeChooser();
        // When opened from the history detail screen, single mode is forced and the complete
        // button and mode chooser are hidden. refreshGalleryState returns early for this source,
        // so they stay hidden.
        if (StudyHistoryDetailActivity.class.getSimpleName().equals(source)) {
            captureMode = 0;
            completeButton.setVisibility(View.GONE);
            modeChooser.setVisibility(View.GONE);
        } else {
            completeButton.setOnClickListener(this);
        }
        galleryFrame = findViewById(R.id.flGallery);
        galleryFrame.setOnClickListener(this);
        refreshGalleryState(captureMode);
        // 临时网格
        if (isScanMode()) {
            findViewById(R.id.ivTempGrid).setVisibility(View.GONE);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_camera_preview;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        modeTitles.add(getString(R.string.camera_single));
        modeTitles.add(getString(R.string.camera_multi));
        modeTitles.add(getString(R.string.camera_multi));
    }

    /**
     * This screen has no presenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Uses mkdir rather than mkdirs, so the root folder is created before the images subfolder
     * inside it; the results of both calls are ignored.
     */
    private void createStorageDirs() {
        File file = new File(AppConstants.StoragePaths.rootDir);
        if (!file.exists()) {
            file.mkdir();
        }
        File fileFolder = new File(file, AppConstants.StoragePaths.imagesSubdir);
        if (!fileFolder.exists()) {
            fileFolder.mkdir();
        }
    }

    /**
     * Returns true, after showing a scan or study toast, when the mode is not single and 9 or more
     * images are stored. Example: mode 1 with 9 images blocks the action; mode 0 is never blocked.
     */
    private boolean checkMediaLimit() {
        if (captureMode != 0 && StudyImageDBModel.getCount() >= 9) {
            String limitMsg = getViewString(R.string.study_multi_mode_limited_notice, 9);
            showToast(isScanMode() ? getViewString(R.string.scan_multi_mode_limited_notice, 9) : limitMsg);
            return true;
        }
        return false;
    }

    /**
     * In modes 1 and 2 the picker limit is the number of free slots out of 9, never below 1: 6
     * stored gives 3, and 0 stored gives 9. Single mode allows 1. Request code 100 is handled in
     * onActivityResult.
     */
    private void openGallery() {
        if (checkMediaLimit()) return;
        int galleryLimit;
        if (captureMode == 1 || captureMode == 2) {
            int count = 9 - StudyImageDBModel.getCount();
            galleryLimit = count > 0 ? count : 1;
        } else {
            galleryLimit = 1;
        }
        Intent galleryIntent = IntentUtils.createPickImageIntent(galleryLimit);
        startActivityForResult(galleryIntent, 100);
    }

    /**
     * Maps a touch point on the preview to the camera's -1000..1000 focus area space.
     */
    private void focusAt(int x, int y) {
        Rect touchRect = new Rect(x - 100, y - 100, x + 100, y + 100);
        // Scales a 200-pixel box around the touch into -1000..1000, multiplying before dividing to
        // keep integer precision. Example: width 1080 and x 540 give left (440*2000/1080)-1000 =
        // -186 and right (640*2000/1080)-1000 = 185.
        int left = touchRect.left * 2000 / cameraPreview.getWidth() - 1000;
        int top = touchRect.top * 2000 / cameraPreview.getHeight() - 1000;
        int right = touchRect.right * 2000 / cameraPreview.getWidth() - 1000;
        int bottom = touchRect.bottom * 2000 / cameraPreview.getHeight() - 1000;
        // For a touch inside the view, left and top can only fall below -1000 and right and bottom
        // can only rise above 1000, so each edge is clamped on that side only.
        int clampedLeft = left < -1000 ? -1000 : left;
        int clampedTop = top < -1000 ? -1000 : top;
        int clampedRight = right > 1000 ? 1000 : right;
        int clampedBottom = bottom <= 1000 ? bottom : 1000;
        focusOnArea(new Rect(clampedLeft, clampedTop, clampedRight, clampedBottom));
    }

    /**
     * Switches to auto focus and, when the camera supports focus areas, sets this rectangle as the
     * only area with weight 1000. It cancels any focus in progress before applying the parameters,
     * then focuses again; a failure reaches the retry in autoFocusCallback.
     */
    protected void focusOnArea(Rect rect) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<>();
                focusAreas.add(new Camera.Area(rect, 1000));
                parameters.setFocusAreas(focusAreas);
            }
            camera.cancelAutoFocus();
            camera.setParameters(parameters);
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * Called from onResume. Releases any camera still held, then opens the default camera;
     * Camera.open returns null when the device has no back-facing camera, and that case gets a
     * toast. Exceptions from opening are caught and printed. The orientation sensor is started
     * only in study mode.
     */
    private void openCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        try {
            camera = Camera.open();
            if (camera != null) {
                cameraPreview.setCamera(camera);
                cameraPreview.setCallbacks(getActivity(), previewCallback, autoFocusCallback);
                cameraPreview.showPreview();
            } else {
                Toast.makeText(getActivity(), getString(R.string.permission_camera), Toast.LENGTH_SHORT).show();
            }
            if (isStudyMode()) {
                orientationManager.start();
                orientationManager.setCallback(orientationListener);
            }
            if (previewView != null && previewView.getVisibility() == View.VISIBLE) {
                previewView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 0, or modes 1 and 2 with nothing stored, show the gallery button. Otherwise the last
     * stored image appears as a thumbnail with the stored count. The single-mode switch is always
     * disabled in mode 2, and disabled in mode 1 once any image is stored.
     */
    public void refreshGalleryState(int mode) {
        if (StudyHistoryDetailActivity.class.getSimpleName().equals(source)) {
            return;
        }
        if (mode == 0) {
            galleryFrame.setVisibility(View.GONE);
            completeButton.setVisibility(View.GONE);
            galleryButton.setVisibility(View.VISIBLE);
            return;
        }
        if (mode == 1 || mode == 2) {
            int count = StudyImageDBModel.getCount();
            if (modeChooser != null) {
                if (mode == 2) {
                    modeChooser.setSingleEnable(false);
                } else {
                    modeChooser.setSingleEnable(count <= 0);
                }
            }
            if (count <= 0) {
                galleryFrame.setVisibility(View.GONE);
                completeButton.setVisibility(View.GONE);
                galleryButton.setVisibility(View.VISIBLE);
                return;
            }
            galleryButton.setVisibility(View.GONE);
            galleryFrame.setVisibility(View.VISIBLE);
            completeButton.setVisibility(View.VISIBLE);
            Transformation[] transformations = {
                    new CenterCrop(mContext),
                    new RoundedCornersTransformation(mContext, DensityUtils.dp2px(mContext, 5), 0, RoundedCornersTransformation.CornerType.ALL)
            };
            // Loaded through the application context with disk and memory caching off, so each
            // refresh shows the current last image rather than a cached one.
            Glide.with(BaseApplication.getInstance())
                    .load(StudyImageDBModel.getLastImageByte())
                    .bitmapTransform(transformations)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(galleryThumb);
            countText.setText(String.valueOf(count));
            // On the first refresh in mode 2, the gallery button comes back even when images are
            // stored; this happens once, since firstLoad is cleared here.
            if (firstLoad && mode == 2) {
                firstLoad = false;
                galleryFrame.setVisibility(View.GONE);
                completeButton.setVisibility(View.GONE);
                galleryButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Any source other than the ScanMainActivity name, including null, counts as study mode.
     */
    private boolean isScanMode() {
        return ScanMainActivity.class.getSimpleName().equals(source);
    }

    private boolean isStudyMode() {
        return !isScanMode();
    }

    private void onCompleteClicked() {
        openMultiManager();
    }

    /**
     * The intent is not read; this clears firstLoad so mode 2 shows the stored thumbnail, then
     * refreshes.
     */
    public void onIntentReceived(Intent intent) {
        firstLoad = false;
        refreshGalleryState(captureMode);
    }

    /**
     * Opens the scan or study multi-image manager with CLEAR_TOP and the picked URIs, or null when
     * opened from the complete button. The scan variant also passes contentId and groupId. Request
     * code 101 refreshes the gallery state on return.
     */
    private void launchMultiManager(ArrayList<Uri> photoUris) {
        if (isScanMode()) {
            Intent multiIntent = new Intent(mContext, ScanMultiManagerActivity.class);
            multiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            multiIntent.putExtra("ImageList", photoUris);
            multiIntent.putExtra(AppConstants.sourceKey, source);
            multiIntent.putExtra("contentId", contentId);
            multiIntent.putExtra("groupId", groupId);
            startActivityForResult(multiIntent, 101);
        } else {
            Intent multiIntent = new Intent(mContext, StudyMultiManagerActivity.class);
            multiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            multiIntent.putExtra("ImageList", photoUris);
            multiIntent.putExtra(AppConstants.sourceKey, source);
            startActivityForResult(multiIntent, 101);
        }
    }

    private void openMultiManager() {
        launchMultiManager(null);
    }

    /**
     * In study mode, the short text hint shows if the guide was dismissed or the screen is in
     * landscape. In portrait the overlay logic in showGuideOverlay decides. Scan mode hides the
     * guide overlay.
     */
    private void initGuideViews() {
        guideView = findViewById(R.id.ll_guide_view);
        guideTextView = findViewById(R.id.strokeTextView);
        findViewById(R.id.tvIKnow).setOnClickListener(this);
        LottieAnimationView lottieView = (LottieAnimationView) findViewById(R.id.animation_view);
        lottieView.setImageAssetsFolder("images");
        if (isStudyMode()) {
            if (guideDismissed) {
                guideTextView.setVisibility(View.VISIBLE);
            } else {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    guideView.setVisibility(View.GONE);
                    guideTextView.setVisibility(View.VISIBLE);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    showGuideOverlay();
                }
            }
        } else {
            guideView.setVisibility(View.GONE);
        }
    }

    /**
     * The stored preference is written when the guide is acknowledged. Once set, only the short
     * text appears here, even in a new process where guideDismissed starts false again.
     */
    private void showGuideOverlay() {
        if (PreferenceUtils.getCommonBoolean("STUDY_CAMERA_GUIDE_ORIENTATION")) {
            guideTextView.setVisibility(View.VISIBLE);
        } else {
            guideView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, and holds the fragment through a weak reference, so queued messages do not keep it
     * alive. The fragment must still be added before any UI is touched. It is created in
     * findViewById, so it runs on the thread that builds the views.
     */
    private static class CameraHandler extends Handler {
        private static final int MSG_WHAT_RESULT = 1010;
        private WeakReference<CameraFragment> activityRef;

        public CameraHandler(CameraFragment activity) {
            activityRef = new WeakReference<CameraFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CameraFragment activity = activityRef.get();
            if (activity != null && activity.isAdded()) {
                if (msg.what == MSG_WHAT_RESULT) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        boolean result = bundle.getBoolean("save");
                        activity.progressHide();
                        if (result) {
                            // Scan mode opens the crop screen with the capture mode and group id.
                            // Study mode opens processing with the "static_bitmap" key, source,
                            // parentId and capture mode.
                            if (activity.isScanMode()) {
                                activity.startActivity(ScanCropActivity.class, ScanCropActivity.createGroupArgs(activity.captureMode, activity.getGroupId()));
                            } else {
                                activity.startActivity(PictureProcessingActivity.class, PictureProcessingActivity.buildCameraArgs("static_bitmap", activity.source, activity.parentId, activity.captureMode));
                            }
                        } else {
                            Toast.makeText(activity.getActivity(), activity.getViewString(R.string.can_not_save_image), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        }
    }

    /**
     * Clicks are ignored while the fragment is not attached to an activity.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.cb_light:
                toggleFlash();
                break;

            case R.id.iv_close:
                this.finishUI();
                break;

            case R.id.iv_take_photo:
                StatisticsReporter.report("95");
                // The limit check returns before the shutter fires, so no capture starts when 9
                // images are already stored.
                if (checkMediaLimit()) return;
                this.capturePhoto();
                break;
            case R.id.iv_open_gallery:
                StatisticsReporter.report("98");
                openGallery();
                break;
            // In mode 1 the thumbnail opens the gallery only when nothing is stored; in other
            // modes it always opens the gallery.
            case R.id.flGallery:
                if (captureMode == 1) {
                    if (StudyImageDBModel.getCount() <= 0) {
                        openGallery();
                    }
                } else {
                    openGallery();
                }
                break;
            case R.id.btnComplete:
                onCompleteClicked();
                break;
            case R.id.tvIKnow:
                // Stores the acknowledgement and sets the static flag, then swaps the full guide
                // for the short text hint.
                PreferenceUtils.putCommonValue("STUDY_CAMERA_GUIDE_ORIENTATION", Boolean.TRUE);
                guideDismissed = true;
                guideTextView.setVisibility(View.VISIBLE);
                guideView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void progressShow() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public void progressHide() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    /**
     * Ignores the call while a shot is requested or still being processed, or when no camera is
     * open. Only the JPEG callback is passed. If takePicture throws, the request flag is cleared,
     * a retry toast shows and the screen closes.
     */
    public void capturePhoto() {
        if (capturing || pictureRequested) {
            return;
        }
        if (camera == null) return;
        try {
            pictureRequested = true;
            camera.takePicture(null, null, pictureCallback);
        } catch (Exception e) {
            pictureRequested = false;
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.take_pic_failed_retry), Toast.LENGTH_SHORT).show();
            this.finishUI();
        }
    }

    /**
     * Closes the screen only when hosted by CameraPreviewActivity; any other host is left open.
     */
    @Override
    protected void finishUI() {
        if (getActivity() instanceof CameraPreviewActivity) {
            ((CameraPreviewActivity) getActivity()).finishUI();
        }
    }

    /**
     * Scans the system feature list for FEATURE_CAMERA_FLASH; a null manager, null array or null
     * entries give false.
     */
    public static boolean hasFlashFeature(PackageManager packageManager) {
        if (packageManager != null) {
            FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();
            if (featureInfos != null) {
                for (FeatureInfo info : featureInfos) {
                    if (info != null) {
                        if (PackageManager.FEATURE_CAMERA_FLASH.equals(info.name)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement CameraFragmentListener, or attaching throws.
        if (context instanceof CameraFragmentListener) {
            listener = (CameraFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Order matters: pending focus retries and any queued capture result are dropped first. The
     * preview then lets go of the camera, focus is cancelled, the preview stops and the camera is
     * released and set to null. The torch state and the request flag are reset so the next open
     * starts clean.
     */
    @Override
    public void onPause() {
        LogUtils.debug("onPause");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (camera != null && cameraPreview != null) {
            cameraPreview.setCamera(null);
            camera.cancelAutoFocus();
            camera.setPreviewCallback(null);
            camera.stopPreview();
            cameraPreview.hidePreview();
            camera.release();
            camera = null;
        }
        flashOn = false;
        flashCheckBox.setChecked(false);
        pictureRequested = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is opened again on every resume, matching the release in onPause.
        openCamera();
    }

    @Override
    public void onDestroyView() {
        LogUtils.debug("onDestroyView");
        // Clears queued handler work so nothing runs against a destroyed view.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops the orientation sensor created in findViewById and drops its callback.
        orientationManager.stop();
        orientationManager.setCallback(null);
        super.onDestroy();
    }

    /**
     * Set by the host; forwarded to picture processing through the handler and onActivityResult.
     */
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Passed to the scan crop screen and the scan multi manager.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    /**
     * Puts source and captureMode in the arguments, where findViewById reads them.
     */
    public static CameraFragment newInstance(String source, int captureMode) {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE, source);
        args.putInt(ARG_CAPTURE_MODE, captureMode);
        fragment.setArguments(args);
        return fragment;
    }

    public boolean isSingleMode() {
        return captureMode == 0;
    }

    /**
     * Mode 2 returns gallery picks to the host activity instead of opening an editor.
     */
    public boolean isResultMode() {
        return captureMode == 2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. For code 100, mode 1 sends all picked URIs to the multi
        // manager, and mode 0 sends the first URI to crop or processing. Mode 2 copies the
        // returned intent into the activity result and closes the screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data == null) return;
                    ArrayList<Uri> uris = IntentUtils.getResultUris(data);
                    if (captureMode == 1) {
                        if (uris.size() > 0) {
                            launchMultiManager(uris);
                        }
                    } else if (captureMode == 0) {
                        if (uris.isEmpty()) {
                            return;
                        }
                        Uri uri = uris.get(0);
                        if (isScanMode()) {
                            startActivity(ScanCropActivity.class, ScanCropActivity.createPathArgs(uri, captureMode));
                        } else {
                            startActivity(PictureProcessingActivity.class, PictureProcessingActivity.buildGalleryArgs(uri, source, parentId, captureMode));
                        }
                    } else if (captureMode == 2) {
                        if (getActivity() == null) return;
                        getActivity().setResult(Activity.RESULT_OK, data);
                        finishUI();
                    }
                    break;

                case 101:
                    // After the multi manager returns, the thumbnail and count are redrawn from
                    // the stored images.
                    refreshGalleryState(captureMode);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Empty marker interface that onAttach requires the host context to implement.
     */
    public interface CameraFragmentListener {
    }
}
