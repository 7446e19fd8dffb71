/*
 * Lets the user tune, place and send a photographed question image. It loads either a stored study
 * record or the camera flow's temporary files, then shows the processed bitmap in a StickerView
 * inside a scroll view. It offers rotate, crop, brightness/contrast/detail adjustment, OCR,
 * answers, tagging, insertion into the editor and printing. Adjustments run ImageProcessRunnable
 * on a worker thread from originalBitmap into processedBitmap, and ProcessHandler then refreshes
 * the view. Export and OCR steps report through ResultHandler by message code, which picks the
 * next screen, while bitmaps cross screens through static AppConstants slots and launched screens
 * answer through onActivityResult request codes.
 */
package app.preview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.edit.editor.v.NormalEditorActivity;
import cn.lanlavo.international.modules.image.view.EditPicActivity;
import cn.lanlavo.international.modules.print.v.PrintListPreviewActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.GetOcrResult;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.modules.study.presenter.impl.OcrPresenter;
import cn.lanlavo.international.modules.study.v.StudyClassUpdateDialog;
import cn.lanlavo.international.modules.study.v.StudyGuideActivity;
import cn.lanlavo.international.modules.study.v.StudyOcrActivity;
import cn.lanlavo.international.modules.study.v.StudyOcrResultActivity;
import cn.lanlavo.international.modules.study.v.StudyTagActivity;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.BitmapUtils2;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.widget.NumberSeekBar;
import cn.lanlavo.international.widget.sticker.stickerview.StickerPropertyModel;
import cn.lanlavo.international.widget.sticker.stickerview.StickerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import org.greenrobot.eventbus.Subscribe;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import task.AsyncTaskRunner;
import task.ThreadPools;
import toast.ToastUtils;
import device.DeviceManager;
import imaging.BitmapBatchProcessor;
import app.config3.AppConstants;
import config.AppMode;
import app.session.UserManager;
import app.util.DensityUtils;
import app.util.NetworkUtils;

//抓题
public class StudyImageEditFragment extends MvpFragment<OcrPresenter> implements View.OnClickListener, OcrResultView {
    /**
     * Panel holding the three seek bars; the ivAdjust checkbox toggles it between visible and
     * gone.
     */
    private View adjustLayout;

    /**
     * Container that setupStickerView clears and fills with a fresh StickerView; doPrint captures
     * this whole container as the print image.
     */
    private RelativeLayout contentLayout;
    /**
     * originalBitmap is the source for adjustment, rotation and cropping; processedBitmap is what
     * gets shown, exported to the temp file and copied for OCR results. Either may still be null
     * while Glide loads arrive asynchronously.
     */
    private Bitmap originalBitmap, processedBitmap;
    /**
     * Built on the first displayImage call inside a posted runnable, so it stays null until that
     * runnable runs; doPrint and saveAndFinish check for null before using it.
     */
    private StickerView stickerView;
    /**
     * Written by the seek-bar listener on the UI thread and read by the processing runnable on a
     * worker thread.
     */
    private AdjustParams adjustParams;
    /**
     * Carries refresh message 100 and the main-thread continuations of doPrint and saveAndFinish;
     * created in findViewById.
     */
    private ProcessHandler processHandler;
    /**
     * Routes save and OCR outcomes (codes 101 to 105) from worker threads back to the fragment;
     * created in onCreate.
     */
    private ResultHandler resultHandler;
    /**
     * One shared instance, so its processing flag spans every thread started for it, from sliders
     * and from rotation alike.
     */
    private ImageProcessRunnable processRunnable;
    private ImageView backIcon;
    private TextView backText, printInfoText;
    /**
     * Set only from the fragment arguments. Null means the camera flow that reads temporary files;
     * non-null means editing a stored record that saveAndFinish writes back.
     */
    private StudyImageDBModel studyImage;
    /**
     * Sent with every launch made through the startActivity overload and to the tag screen;
     * replaced when request 1020 or 101 returns one.
     */
    private StudyContentModel studyContent;
    private ScrollView scrollView;

    /**
     * Stores the record under its class simple name, the same key findViewById reads back; passing
     * null selects the camera flow.
     */
    public static StudyImageEditFragment newInstance(StudyImageDBModel data) {
        Bundle args = new Bundle();
        StudyImageEditFragment f = new StudyImageEditFragment();
        args.putSerializable(StudyImageDBModel.class.getSimpleName(),data);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void findViewById() {
        // Does all setup in one pass: reads the record, opens the guide if unseen, sets defaults,
        // wires toolbar and panel clicks, then loads images from the record or from the camera
        // flow's temp files.
        if(getArguments()!=null){
            studyImage = (StudyImageDBModel) getArguments().getSerializable(StudyImageDBModel.class.getSimpleName());
        }
        // The guide shows until its last step stores STUDY_GUIDE_TEXT as seen.
        if (!PreferenceUtils.getCommonBoolean("STUDY_GUIDE_TEXT")) {
            startActivity(new Intent(mContext, StudyGuideActivity.class));
        }
        // Content starts as a new model with a fixed id and the logged-in user's id.
        studyContent = new StudyContentModel();
        studyContent.setStudyContentId(-11111);
        studyContent.setUserId(UserManager.getInstance().getLoginResult().userId);
        // Mode 0, brightness 50 (offset 50 - 50 = 0), contrast 50 (factor 50 / 50 = 1.0) and
        // detail 127.5, so the first adjustment starts from neutral brightness and contrast and
        // mid detail.
        adjustParams = new AdjustParams(0, 50, 50, 127.5f);
        setTitle(R.string.edit_topic);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setImageResource(R.drawable.nav_back);
        backText = (TextView) findViewById(R.id.tvBack);
        backText.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ImageView r1 = (ImageView) findViewById(R.id.iv_right1);
        r1.setOnClickListener(this);
        r1.setImageResource(R.drawable.nav_print);
        findViewById(R.id.rlInsert).setOnClickListener(this);
        ImageView r2 = (ImageView) findViewById(R.id.iv_right2);
        r2.setVisibility(View.VISIBLE);
        r2.setImageResource(R.drawable.nav_guide_prompt);
        r2.setOnClickListener(this);
        findViewById(R.id.rlOCr).setOnClickListener(this);
        findViewById(R.id.rlBook).setOnClickListener(this);

        processHandler = new ProcessHandler(this);
        processRunnable = new ImageProcessRunnable();
        if(null != studyImage){
            loadStudyImages();
        }else{
            // Same file name that exportTempImage and exportInsertImage write, so a later export
            // replaces this input.
            File imgFile = FileUtils.getImageFile("tmp_study_camera_process_opencv.png");
            // If either temp file is missing, a toast shows and the method returns, so the adjust
            // panel, seek bars and print-info text below are left unwired.
            if ((null == imgFile) || (!imgFile.exists())) {
                Toast.makeText(getActivity(), getString(R.string.can_not_save_image), Toast.LENGTH_SHORT).show();
                return;
            }
            processedBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            displayImage(processedBitmap);

            File originImgFile = FileUtils.getImageFile("tmp_study_camera_process_croped.png");
            if ((null == originImgFile) || (!originImgFile.exists())) {
                Toast.makeText(getActivity(), getString(R.string.can_not_save_image), Toast.LENGTH_SHORT).show();
                return;
            }
            // Caches are bypassed so a file rewritten under the same name is read fresh.
            // originalBitmap stays null until this callback fires, and doRotate and openCropEditor
            // do nothing before then.
            Glide.with(mContext).load(originImgFile).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                    originalBitmap = bitmap;
                }
            });
        }

        adjustLayout = findViewById(R.id.ll_adjust);
        CheckBox checkBox = (CheckBox) findViewById(R.id.ivAdjust);
        checkBox.setOnClickListener(this);
        NumberSeekBar detailSeekBar = (NumberSeekBar) findViewById(R.id.nsb_detail);
        // Detail spans 0 to 255 and starts at 127; brightness and contrast span 0 to 100. These
        // setProgress calls start no processing because the listener ignores changes not made by
        // the user.
        detailSeekBar.setMax(255);
        detailSeekBar.setProgress(127);
        NumberSeekBar brightSeekBar = (NumberSeekBar) findViewById(R.id.nsb_bright);
        brightSeekBar.setMax(100);
        NumberSeekBar contrastSeekBar = (NumberSeekBar) findViewById(R.id.nsb_contrast);
        contrastSeekBar.setMax(100);
        detailSeekBar.setOnSeekBarChangeListener(seekBarListener);
        brightSeekBar.setOnSeekBarChangeListener(seekBarListener);
        contrastSeekBar.setOnSeekBarChangeListener(seekBarListener);
        findViewById(R.id.iv_rotate).setOnClickListener(this);
        findViewById(R.id.iv_answer).setOnClickListener(this);
        findViewById(R.id.rlCrop).setOnClickListener(this);
        printInfoText = (TextView) findViewById(R.id.tv_paper_info);
        // Shows a paper length of 0 until bottomHeightTask measures the sticker.
        updatePrintInfo(0);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_study_ocr;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void finishUI() {
        // Closes only when hosted by StudyOcrActivity; in any other host the call does nothing.
        if(getActivity() instanceof StudyOcrActivity){
            ((StudyOcrActivity)getActivity()).finishUI();
        }
    }

    @Override
    protected OcrPresenter createPresenter() {
        return new OcrPresenter(this);
    }

    @Override
    public void showOcrResult(GetOcrResult ocrResult) {
        // A null result, a null word list and an empty list all count as nothing recognised.
        if (ocrResult == null ||ocrResult.getWords_result() == null || ocrResult.getWords_result().size() < 1) {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.ocr_words_empty);
        } else {
            if (processedBitmap != null && !processedBitmap.isRecycled()) {
                // Stores a mutable ARGB_8888 copy in the static slot, so the live processedBitmap
                // stays owned by this fragment.
                AppConstants.previewBitmap = processedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable(GetOcrResult.class.getSimpleName(), ocrResult);
            startActivity(StudyOcrResultActivity.class, bundle);
        }
    }

    @Override
    public Bitmap getBitmap() {
        // adjustedBitmap is assigned only in loadCameraImages, after the crop editor returns;
        // before that this returns processedBitmap, which may still be null while loading.
        return adjustedBitmap == null ? processedBitmap : adjustedBitmap;
    }


    @Override
    public boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(getActivity());
    }

    @Override
    public void startActivity(Class<?> cls, Bundle bundle) {
        if (getActivity() == null) {
            return;
        }

        // Every launch through this overload carries the current studyContent and its content text
        // and uses request code 1020, so any of these screens can hand back an updated
        // StudyContentModel.
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        if(studyContent!=null){
            intent.putExtra("ocrResult",studyContent.getContent());
        }
        intent.putExtra(StudyContentModel.class.getSimpleName(),studyContent);
        startActivityForResult(intent, 1020);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void showToast(String msg) {
        // Null or empty messages are dropped without a toast.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_LONG).show();
    }

    /**
     * Colour flag read from the crop editor's "isColor" result; it is sent to the tag screen and
     * saved onto the record in saveAndFinish.
     */
    private boolean colorMode = false;
    public void setColorMode(boolean colorMode) {
        this.colorMode = colorMode;
    }
    /**
     * Read from the stored record in loadStudyImages; setupStickerView shrinks the image when it
     * exceeds 1000.
     */
    private int scale = 1;
    public void setScale(int scale){
        this.scale = scale;
    }

    private void loadCameraImages(){
        // Takes both bitmaps the crop editor left in static slots, copies them, then recycles and
        // clears the slots so this fragment alone holds the copies. Setting adjustedBitmap here is
        // what makes getBitmap and saveAndFinish treat the image as changed.
        processedBitmap = AppConstants.editedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (AppConstants.editedBitmap != null) {
            AppConstants.editedBitmap.recycle();
            AppConstants.editedBitmap = null;
        }
        adjustedBitmap = AppConstants.iconBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (AppConstants.iconBitmap != null) {
            AppConstants.iconBitmap.recycle();
            AppConstants.iconBitmap = null;
        }
        processedBitmap = BitmapUtils.normalize(processedBitmap, true);
        displayImage(processedBitmap);
    }

    private void loadStudyImages(){
        // Stored records get the text back button, which saves through saveAndFinish, instead of
        // the icon that only closes.
        backIcon.setVisibility(View.GONE);
        backText.setVisibility(View.VISIBLE);
        int screenWidth= DensityUtils.getScreenWidth(mContext);
        scale = studyImage.getScale();
        // The processed image is capped at screen width on each side and displayed as soon as it
        // arrives; the original loads separately at full size for later adjustment, with no set
        // order between the two callbacks.
        Glide.with(mContext).load(studyImage.getImageDataProcessPath()).asBitmap().override(screenWidth,screenWidth).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                processedBitmap = bitmap;
                displayImage(processedBitmap);
            }
        });
        Glide.with(mContext).load(studyImage.getImageDataOriginPath()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                originalBitmap = bitmap;
            }
        });
    }

    private void showScaleNotice(){
        String message = getViewString(R.string.study_scale_notice);
        DialogUtils.showTitledMessageDialog(mContext,message,null,getViewString(R.string.i_know), new DialogUtils.DialogListener() {
            @Override
            public void onYesBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
        },true);
    }

    private void toggleAdjustPanel() {
        if (adjustLayout.getVisibility() == View.VISIBLE) {
            adjustLayout.setVisibility(View.GONE);
        } else {
            adjustLayout.setVisibility(View.VISIBLE);
        }
    }

    private void startOcrRecognition(){
        // Posts message 101 with true from a new thread, so onSaveResult runs on the handler's
        // thread and asks the presenter to start OCR; this path leaves the progress dialog up, and
        // only the false branch of onSaveResult hides it.
        progressShow(getViewString(R.string.ocring_please_wait));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 101;
                message.obj = true;
                resultHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * true starts OCR through the presenter; false hides progress and shows the save-failure
     * toast.
     */
    private void onSaveResult(boolean result) {
        if (result) {
            mvpPresenter.startOcr();
        } else {
            progressHide();
            Toast.makeText(getActivity(), getString(R.string.can_not_save_image), Toast.LENGTH_SHORT).show();
        }
    }

    private void requestAnswer(){
        // Does nothing until a bitmap is available; otherwise hands off to the presenter's
        // release().
        if(getBitmap() == null) {
            return;
        }
        mvpPresenter.release();
    }

    private void openPrintPreview() {
        // Goes through the startActivity overload, so the preview launch also uses request 1020
        // and carries studyContent.
        startActivity(PrintListPreviewActivity.class, PrintListPreviewActivity.bundleForActivityType(0));
    }

    private void doRotate() {
        if (null == originalBitmap)
            return;
        // Mode counts quarter turns and wraps: 3 + 1 = 4 is written back as 0.
        adjustParams.writeMode(adjustParams.readMode() + 1);
        // Rotation replaces originalBitmap, so later slider changes and crops start from the
        // rotated image; the processing thread then rebuilds processedBitmap from it.
        originalBitmap = BitmapUtils2.rotate(originalBitmap, -90);
        if (null == originalBitmap)
            return;
        new Thread(processRunnable).start();
    }

    private void openClassUpdateDialog(){
        // Request 104: on RESULT_OK the image is exported and the tag screen opens.
        Intent i = new Intent(getActivity(), StudyClassUpdateDialog.class);
        i.putExtra("action",1);
        startActivityForResult(i, 104);
        getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
    }

    void doPrint() {
        if (stickerView == null || getActivity() == null) {
            return;
        }
        // Edit state is turned off before the capture, and the container is captured off the UI
        // thread on the shared pool.
        stickerView.setInEdit(false);
        final View contentV = contentLayout;
        ThreadPools.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ViewBitmapUtils.capture(contentV);
                // In mode 1 the capture is turned 90 degrees before it is saved as the temporary
                // print image.
                if (AppMode.getMode() == 1) {
                    bitmap = BitmapUtils.rotate(bitmap, 90, true);
                }
                new StudyImageDBModel().doSaveSingleTempImage(bitmap);
                if (processHandler != null) {
                    // The preview opens back on the handler's thread and is skipped if the host
                    // became inactive during the capture.
                    processHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isActivityInactivation()) {
                                return;
                            }
                            openPrintPreview();
                        }
                    });
                }
            }
        });
    }

    void showDeniedForPrint(){
        DialogUtils.showSingleButtonDialog(getActivity(), getString(R.string.permission_denied_location_bluetooth_dialog_msg), null);
    }


    private void exportTempImage(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Falls back to the original when no processed bitmap exists yet.
                Bitmap bitmap = (processedBitmap == null) ? originalBitmap : processedBitmap;
                // Both export methods write the same file and differ only in the message code: 103
                // leads to openTagEditor, 102 to openEditorWithOcr.
                boolean asSave = FileUtils.savePng(bitmap, "tmp_study_camera_process_opencv.png", false);
                Message message = new Message();
                message.what = 103;
                message.obj = asSave;
                resultHandler.sendMessage(message);
            }
        }).start();
    }

    private void exportInsertImage(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = (processedBitmap == null) ? originalBitmap : processedBitmap;
                boolean asSave = FileUtils.savePng(bitmap, "tmp_study_camera_process_opencv.png", false);
                Message message = new Message();
                message.what = 102;
                message.obj = asSave;
                resultHandler.sendMessage(message);
            }
        }).start();
    }

    private void openCropEditor(){
        if (getActivity() == null) {
            return;
        }
        // Nothing happens until the original has loaded.
        if (originalBitmap == null) {
            return;
        }
        // The editor gets the image through a static slot, and onDestroy recycles the slot if it
        // is still filled. Request 103 on return reloads both bitmaps from the slots through
        // loadCameraImages.
        AppConstants.iconBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Intent intent = new Intent();
        intent.setClass(getActivity(), EditPicActivity.class);
        intent.putExtra("action", 1);
        intent.putExtra("viewMode", 2);
        intent.putExtra("needSaveIMGModel", true);
        intent.putExtra("needPreProcessBinary", true);
        startActivityForResult(intent, 103);
    }

    private void openTagEditor(boolean result){
        if (result) {
            // Needs the sticker view built by displayImage; its layout properties go to the tag
            // screen with the content and colour flag under request 101.
            StickerPropertyModel model = new StickerPropertyModel();
            stickerView.fillStickerProperty(model);
            Intent i = new Intent(getActivity(), StudyTagActivity.class);
            i.putExtra("action",3);
            i.putExtra(StudyContentModel.class.getSimpleName(),studyContent);
            i.putExtra(StickerPropertyModel.class.getSimpleName(),model);
            i.putExtra("isColor",colorMode);
            i.putExtra("isOCR",false);
            startActivityForResult(i,101);
        } else {
            Toast.makeText(getActivity(), getString(R.string.can_not_save_image), Toast.LENGTH_SHORT).show();
        }
    }

    private void openEditorWithOcr(boolean result) {
        if (result) {
            // A null file handle shows the save-failure toast; otherwise the in-memory bitmap, not
            // the file, is copied to the static preview slot.
            File file = FileUtils.getImageFile("tmp_study_camera_process_opencv.png");
            if (null == file)
                Toast.makeText(getActivity(), getString(R.string.can_not_save_image), Toast.LENGTH_SHORT).show();
            else {
                Bitmap b = (null == processedBitmap) ? originalBitmap : processedBitmap;
                AppConstants.previewBitmap = b.copy(Bitmap.Config.ARGB_8888, true);
                Intent intent = new Intent(getActivity(), NormalEditorActivity.class);
                intent.putExtra("action", "ACTION_INSERT_OCR");
                intent.putExtra("type", 3);
                // Uses the platform startActivity(Intent), so unlike the Class overload it adds no
                // studyContent and expects no result.
                startActivity(intent);
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.can_not_save_image), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Paper length: the sticker's bottom edge plus a 40 px margin, converted by px2CM against the
     * sticker's measured width, plus the model's extra paper length. It is computed in the
     * background and then shown through updatePrintInfo.
     */
    AsyncTaskRunner.AsyncTask2<Float> bottomHeightTask = new AsyncTaskRunner.AsyncTask2<Float>() {
        @Override
        public Float doInBackground() {
            // The same 40 px margin appears in getContentHeight, keeping the measured length and
            // the reported content height in step.
            float px = stickerView.getBottomValue() + 40.0F;
            return StudyImageDBModel.px2CM(px, stickerView.getMeasuredWidth()) + StudyImageDBModel.getExtraPaperLengthCM();
        }

        @Override
        public void onSuccess(Float result) {
            updatePrintInfo(result);
        }
    };


    private int unusedIndex = 0;
    private boolean unusedFlag = false;
    private void setupStickerView(final Bitmap bitmapSrc) {
        // Runs later on the container's queue and stops if the host became inactive in the
        // meantime.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                if(isActivityInactivation()){
                    return;
                }
                // Each call builds a new StickerView and replaces whatever the container held.
                stickerView = new StickerView(mContext);
                contentLayout.removeAllViews();
                contentLayout.addView(stickerView);
                stickerView.setType(0);
                stickerView.setImage(bitmapSrc);
                stickerView.bindLayouts(contentLayout, scrollView);
                Bitmap bitmap = bitmapSrc;
                if (AppMode.getMode() != 1) {
                    // shrink large scans, and fit tall images to the screen height
                    float mReduceScale = 1.0F;
                    // Example: scale 2000 gives 1000 / 2000 = 0.5. At scale 1000 or below the
                    // factor stays 1.0, and a 3000 px tall bitmap on a 2000 px screen is fitted
                    // with 2000 / 3000 ≈ 0.67. Scales of 1053 or more give factors below 0.95, so
                    // the screen fit is skipped.
                    if (scale > 1000) {
                        mReduceScale = 1000.0F / scale;
                    }
                    if (mReduceScale > 0.95F && bitmap.getHeight() > DensityUtils.getScreenHeight(mContext)) {
                        mReduceScale = DensityUtils.getScreenHeight(mContext) * 1.0F / bitmap.getHeight();
                    }
                    stickerView.setBitmapWithScale(bitmap, 0, mReduceScale);
                    processedBitmap = bitmap;
                } else {
                    // In mode 1 a portrait image with no saved attributes is turned -90 degrees
                    // and normalised, and -90 is stored as the view's tag; landscape images and
                    // records with attributes are shown at scale 1.
                    String attrJsonStr = "";
                    if (studyImage != null) {
                        attrJsonStr = studyImage.getAttrJson();
                    }
                    if (bitmap.getHeight() > bitmap.getWidth() && TextUtils.isEmpty(attrJsonStr)) {
                        bitmap = BitmapUtils.normalize(BitmapUtils.rotate(bitmap, -90, false), true);
                        stickerView.setBitmapWithScale(bitmap, 0, 1);
                        stickerView.setTag(-90);
                    } else {
                        stickerView.setBitmapWithScale(bitmap, 0, 1);
                    }
                    // processedBitmap becomes the bitmap actually shown, so later exports save the
                    // orientation on screen.
                    processedBitmap = bitmap;
                }

                stickerView.setFocusable(true);
                stickerView.setFocusableInTouchMode(true);
                stickerView.setCanAutoFront(true);
                stickerView.setInEdit(true);
                stickerView.setMoveSideLimit(true);
                stickerView.setShowEditIcon(false);
                // Lifting a finger anywhere in the scroll view ends sticker editing; returning
                // false lets the scroll view keep handling the touch.
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                            stickerView.setInEdit(false);
                        }
                        return false;
                    }
                });
                stickerView.setOperationListener(new StickerView.OperationListener() {

                    @Override
                    public void onTouchAction(StickerView stickerView, int action) {

                    }

                    // The paper length is measured again after each move, since the sticker's
                    // bottom edge may have shifted.
                    @Override
                    public void onMoveEnd(StickerView stickerView) {
                        stickerView.requestLayout();
                        AsyncTaskRunner.execute(bottomHeightTask);
                    }

                    @Override
                    public float getStickerScale(String text) {
                        return 0;
                    }

                    @Override
                    public void onTransform(StickerView stickerView) {
                        stickerView.requestLayout();
                    }

                    @Override
                    public void onTouchEnd(StickerView stickerView) {

                    }

                    @Override
                    public void onCloseClick(StickerView stickerView) {

                    }

                    @Override
                    public void onFront(StickerView stickerView) {
                        stickerView.setInEdit(true);
                    }

                    @Override
                    public boolean isFixedHeight() {
                        return false;
                    }

                    @Override
                    public void onIntercept(View view, boolean isClick) {

                    }

                    @Override
                    public float getFixedScale() {
                        return 0;
                    }

                    @Override
                    public int getContentHeight() {
                        return (int) (stickerView.getBottomValue() + 40.0F);
                    }
                });
                // The first measurement waits 300 ms so the new view has been laid out before its
                // width is read.
                stickerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isActivityInactivation()){
                            return;
                        }
                        stickerView.requestLayout();
                        AsyncTaskRunner.execute(bottomHeightTask);
                    }
                }, 300);

                // Saved layout attributes from the record are reapplied last, after the bitmap is
                // set; a null result from the converter keeps the default placement.
                if(studyImage != null){
                    StickerPropertyModel stickerPropertyModel = StickerPropertyModel.studyProperty2StickProperty(studyImage.getAttrJson());
                    if(stickerPropertyModel != null) {
                        stickerView.setStickerProperty(stickerPropertyModel);
                    }
                }
            }
        });
    }

    private void displayImage(Bitmap bitmap) {
        // Null or recycled bitmaps are ignored.
        if(bitmap==null||bitmap.isRecycled()){
            return;
        }
        // Once the view exists, only the image is swapped and the paper length re-measured after
        // 300 ms.
        if(stickerView != null){
            stickerView.setImage(bitmap);
            stickerView.setInEdit(true);
            stickerView.refreshFilterImage();
            stickerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isActivityInactivation()){
                        return;
                    }
                    stickerView.requestLayout();
                    AsyncTaskRunner.execute(bottomHeightTask);
                }
            }, 300);
            return;
        }

        // The first call looks up both containers and builds the view; the build itself waits on
        // setupStickerView's post.
        scrollView = (ScrollView) findViewById(R.id.SpringBackScrollView);
        contentLayout = (RelativeLayout) findViewById(com.libcore.R.id.content_view);
        setupStickerView(bitmap);
    }

    public void refreshDisplay() {
        // Called on message 100 after processing; a null or recycled result leaves the display as
        // it was.
        if (null != processedBitmap && !processedBitmap.isRecycled())
            displayImage(processedBitmap);
    }

    private void processImage() {
        LogUtils.e("processImage");
        processHandler.removeCallbacks(processRunnable);
        // The progress dialog shown here is normally hidden by message 100, which the runnable
        // sends when it ends.
        progressShow("");
        Thread t1 = new Thread(processRunnable);
        t1.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationPermissionHelper.onPrintPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; cancelled screens change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 103: the crop editor returned; read its colour flag and reload both bitmaps from
                // the static slots.
                case 103:
                    if (data != null) {
                        colorMode = data.getBooleanExtra("isColor", false);
                    }
                    loadCameraImages();
                    break;
                // 1020: a screen launched through the startActivity overload returned; keep its
                // StudyContentModel if one came back.
                case 1020:
                    if(data!=null){
                        Serializable obj = data.getSerializableExtra(StudyContentModel.class.getSimpleName());
                        if(obj!=null && obj instanceof StudyContentModel){
                            studyContent = (StudyContentModel) obj;
                        }
                    }
                    break;
                // 101: the tag screen saved the content; copy its property JSON, image key and id
                // onto the record, mark it uploaded and set the activity result, without
                // finishing.
                case 101:
                    if(data!=null){
                        Serializable obj = data.getSerializableExtra(StudyContentModel.class.getSimpleName());
                        if(obj!=null && obj instanceof StudyContentModel){
                            studyContent = (StudyContentModel) obj;
                            if(studyContent != null){
                                if(studyImage != null) {
                                    studyImage.setUploaded(true);
                                    studyImage.setAttrJson(studyContent.getStudyProperty());
                                    studyImage.setObjKey(studyContent.getImgSrc());
                                    studyImage.setStudyContentId(studyContent.getStudyContentId());
                                    if(getActivity()!=null) {
                                        progressHide();
                                        Intent i = new Intent();
                                        i.putExtra(StudyImageDBModel.class.getSimpleName(), studyImage);
                                        getActivity().setResult(Activity.RESULT_OK,i);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // 104: the class dialog succeeded, so continue with the export that opens the tag
                // screen.
                case 104:
                    exportTempImage();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back icon closes without saving, while the text back button saves first.
                if(getActivity() instanceof StudyOcrActivity){
                    ((StudyOcrActivity)getActivity()).finishUI();
                }
                break;
            case R.id.iv_right1:
                StatisticsReporter.report("109");
                // Printing starts with a permission request through LocationPermissionHelper,
                // whose results also return through onRequestPermissionsResult.
                LocationPermissionHelper.requestPrintPermission(this);
                break;
            case R.id.rlInsert:
                StatisticsReporter.report("108");
                exportInsertImage();
                break;
            case R.id.tvBack:
                saveAndFinish();
                break;
            case R.id.iv_right2://规则说明
                showScaleNotice();
                break;
            case R.id.rlOCr://文字识别
                StatisticsReporter.report("107");
                startOcrRecognition();
                break;
            case R.id.ivAdjust:
                toggleAdjustPanel();
                break;
            case R.id.iv_rotate:
                doRotate();
                break;
            case R.id.rlCrop: //裁切
                StatisticsReporter.report("104");
                openCropEditor();
                break;
            case R.id.rlBook:
                StatisticsReporter.report("105");
                // With no class rows stored, the class dialog comes first under request 104;
                // otherwise the image is exported and the tag screen opens directly.
                int count= DataSupport.count(ClassModel.class);
                DataSupport.findAll(ClassModel.class);
                if(count<=0){
                    openClassUpdateDialog();
                }else {
                    exportTempImage();
                }
                break;
            case R.id.iv_answer://查看答案
                StatisticsReporter.report("106");
                requestAnswer();
                break;
        }
    }

    /**
     * Holds the fragment weakly so queued messages don't keep it alive; message 100 hides progress
     * and redraws processedBitmap. A no-argument Handler binds to the looper of the thread that
     * builds it.
     */
    private static class ProcessHandler extends Handler {
        private WeakReference<StudyImageEditFragment> activityRef;
        ProcessHandler(StudyImageEditFragment ta) {
            activityRef = new WeakReference<StudyImageEditFragment>(ta);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.e("getMessageName:"+msg.what);
            switch (msg.what) {
                case 100:
                    LogUtils.e("IMAGE_PROCESS_HANDLE_WHAT");
                    StudyImageEditFragment a = activityRef.get();
                    if (a != null) {
                        a.progressHide();
                        a.refreshDisplay();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Without a sticker view or a stored record there is nothing to write, so it just closes.
     */
    private void saveAndFinish(){
        if(stickerView==null){
            finishUI();
            return;
        }
        if(studyImage ==null){
            finishUI();
            return;
        }
        progressShow();
        // Database work runs off the UI thread. The print bitmap is rewritten from the sticker
        // layout every time; the processed bitmap and colour flag are rewritten, and the upload
        // flag cleared, only when adjustedBitmap shows the crop editor was used.
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                StickerPropertyModel stickerPropertyModel = new StickerPropertyModel();
                stickerView.fillStickerProperty(stickerPropertyModel);
                // Mode 1 also stores the layout as JSON on the record, which setupStickerView
                // reads back on the next load.
                if(AppMode.getMode()==1){
                    studyImage.setAttrJson(StickerPropertyModel.convert2StudyPropertyJson(stickerPropertyModel));
                }
                studyImage.doUpdatePrintBitmap(stickerPropertyModel);
                if(adjustedBitmap != null){
                    studyImage.setColor(colorMode);
                    studyImage.doUpdateProcessedBitmap(processedBitmap);
                    studyImage.setUploaded(false);
                }
                studyImage.doUpdateById();

                if (processHandler != null) {
                    processHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Setting the result and finishing happen back on the handler's thread
                            // and are skipped if the host went away during the save.
                            if (isActivityInactivation() || getActivity() == null) {
                                return;
                            }
                            progressHide();
                            Intent i = new Intent();
                            i.putExtra(StudyImageDBModel.class.getSimpleName(),studyImage);
                            getActivity().setResult(Activity.RESULT_OK,i);
                            finishUI();
                        }
                    });
                }
            }
        });
        t1.start();
    }

    /**
     * Set only by loadCameraImages; non-null marks the image as re-cropped for getBitmap and
     * saveAndFinish.
     */
    private Bitmap adjustedBitmap = null;
    /**
     * Slider state for the processing runnable; values are kept raw and converted when read.
     */
    private class AdjustParams {
        private int mode;
        private float brightness, contrast, detail;

        AdjustParams(int mode, float brightness, float contrast,
                     float detail) {
            this.mode = mode;
            this.brightness = brightness;
            this.contrast = contrast;
            this.detail = detail;
        }

        private int readMode() {
            return mode;
        }

        /**
         * Keeps mode in 0 to 3: any value of 4 or more resets to 0.
         */
        private void writeMode(int mode) {
            if (mode >= 4)
                this.mode = 0;
            else
                this.mode = mode;
        }

        private void setBrightness(float offset) {
            this.brightness = offset;
        }

        /**
         * Brightness 0 to 100 maps to an offset of -50 to +50; 50 gives 0.
         */
        float getBrightnessOffset() {
            return this.brightness - 50;
        }

        private void writeContrast(float contrast) {
            this.contrast = contrast;
        }

        /**
         * At or below 50 the value is divided by 50, above it by 40, then floored at 0.3.
         * Examples: 50 gives 1.0, 80 gives 2.0, 100 gives 2.5, and 10 gives 0.2, raised to 0.3.
         */
        private float computeContrastFactor() {
            float value = contrast;
            value = value / (contrast > 50 ? 40 : 50);
            return (value < 0.3f) ? 0.3f : value;
        }

        private void writeDetail(float detail) {
            this.detail = detail;
        }

        private float readDetail() {
            return detail;
        }
    }

    /**
     * Rebuilds processedBitmap from originalBitmap on a worker thread, then sends message 100 so
     * the handler hides progress and redraws.
     */
    private class ImageProcessRunnable implements Runnable {
        private boolean processing = false;

        @Override
        public void run() {
            LogUtils.e("ImageProcessRunnable");
            // A run already in progress makes later starts return at once, so rapid slider changes
            // don't stack; the values they wrote stay in adjustParams for the next run that reads
            // them.
            if (processing) {
                return;
            }

            processing = true;
            // A null adjust result falls back to the unadjusted original.
            processedBitmap = BitmapUtils2.adjust(originalBitmap, adjustParams.getBrightnessOffset(), adjustParams.computeContrastFactor(), adjustParams.readDetail());
            if (null == processedBitmap)
                processedBitmap = originalBitmap;

            try {
                // Detail is rounded to an int for the batch step, so 127.5 becomes 128. If this
                // step throws, processedBitmap keeps the adjusted but unbatched result and the
                // refresh message is still sent.
                processedBitmap = BitmapBatchProcessor.applyTextBinary(processedBitmap, Math.round(adjustParams.readDetail()));
            } catch (Exception e) {
                processing = false;
                e.printStackTrace();
                processHandler.sendEmptyMessage(100);
                return;
            }

            // Message 100 is sent only for a usable bitmap.
            if (null != processedBitmap && !processedBitmap.isRecycled()) {
                processHandler.sendEmptyMessage(100);
            }
            processing = false;
        }

    }

    /**
     * The weak reference plus the isAdded check drop results that arrive after the fragment is
     * detached. 101 goes to onSaveResult, 103 to the tag editor, 102 to the OCR insert editor, and
     * 105 hides progress and opens the OCR result screen with no extra bundle.
     */
    private static class ResultHandler extends Handler {
        WeakReference<StudyImageEditFragment> activityRef;
        public ResultHandler(StudyImageEditFragment act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != activityRef) {
                StudyImageEditFragment a = activityRef.get();
                if (null != a && a.isAdded()) {
                    switch (msg.what) {
                        case 101:
                            if (msg.obj instanceof Boolean) {
                                a.onSaveResult((Boolean) msg.obj);
                            }
                            break;
                        case 103:
                            if (msg.obj instanceof Boolean) {
                                a.openTagEditor((Boolean) msg.obj);
                                return;
                            }
                            break;
                        case 102:
                            if (msg.obj instanceof Boolean) {
                                a.openEditorWithOcr((Boolean) msg.obj);
                                return;
                            }
                            break;
                        case 105:
                            a.progressHide();
                            a.startActivity(StudyOcrResultActivity.class, null);
                            break;
                    }
                }
            }
        }
    }

    private boolean isReady = true;

    /**
     * Formats the printer's paper width divided by ten with the measured length, so a width of 480
     * shows as 48.0. It reads the fragment's resources, so the fragment must be attached.
     */
    private void updatePrintInfo(float paperLength) {
        String text = String.format(Locale.getDefault(),
                getResources().getString(R.string.print_info_note),
                DeviceManager.getInstance().getPrintPaperWidth() / 10f, paperLength);
        printInfoText.setText(text);
    }

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            // Programmatic changes such as setProgress are ignored; only user drags start
            // processing.
            if (!fromUser) {
                return;
            }
            LogUtils.e("onProgressChanged");
            switch (seekBar.getId()) {
                case R.id.nsb_detail:
                    // Progress is stored unchanged (detail 0 to 255, brightness and contrast 0 to
                    // 100) and converted later by AdjustParams.
                    adjustParams.writeDetail(progress);
                    break;
                case R.id.nsb_bright:
                    adjustParams.setBrightness(progress);
                    break;
                case R.id.nsb_contrast:
                    adjustParams.writeContrast(progress);
                    break;
                default:
                    break;
            }
            // Each user change starts a new processing thread; overlapping ones return early
            // through the runnable's flag.
            processImage();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built at creation, before any click can start a worker that posts to it.
        resultHandler = new ResultHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages and posted runnables are dropped so none run against a destroyed
        // fragment.
        if (processHandler != null) {
            processHandler.removeCallbacksAndMessages(null);
        }
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }
        // Frees the crop-editor image if the static slot is still filled.
        if (AppConstants.iconBitmap != null) {
            AppConstants.iconBitmap.recycle();
            AppConstants.iconBitmap = null;
        }
    }

    /**
     * EventBus delivers this on the main thread; any paper-width change turns the sticker by 90
     * through setRotate, so the sticker view must already exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(final PrintPaperWidthChangeEvent event) {
        stickerView.setRotate(90);
    }

}
