/*
 * Shows a bitmap passed through the static AppConstants.previewBitmap as a print preview and
 * prints it. Setup takes a private copy of that bitmap, frees the shared one, sizes the preview to
 * 48 mm capped at four fifths of the screen, and scales the image to match. Printing captures the
 * preview view. Color images go straight to PrintManager; others are scored on a PrintPreparer
 * thread whose PrintResultTask prints through the handler. A chosen paper length sets the preview
 * height, and the capture then includes it.
 */
package cn.lanlavo.international.modules.study;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;

import app.config3.AppConstants;

import app.preview.ChoosePaperLengthDialog;

import mvp.base.BasePresenter;

import app.util.DensityUtils;

import device.DeviceManager;

import app.print3.PrintManager;

public class StudyPrintPreviewActivity extends MvpActivity implements View.OnClickListener, ChoosePaperLengthDialog.PaperLengthListener {

    private ImageView printImage;
    /**
     * PrintPreparer reaches this through getPrintHandler to send its result back.
     */
    private StudyPrintPreviewActivity.PrintHandler printHandler;
    private Bitmap bitmap;
    private boolean isColorImage;

    private LinearLayout canvasLayout;
    private TextView paperLengthView;
    private ScrollView scrollView;
    /**
     * A value of 1 hides the paper length button in findViewById; initData reads the value from
     * the intent.
     */
    int action = 0;
    //纸大小
    private int paperType = 0;
    //自定义纸长度
    private int paperLength = 0;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * These package-level accessors let PrintPreparer and PrintResultTask reach private members.
     */
    static StudyPrintPreviewActivity.PrintHandler getPrintHandler(StudyPrintPreviewActivity activity) {
        return activity.printHandler;
    }

    static ScrollView getScrollView(StudyPrintPreviewActivity activity) {
        return activity.scrollView;
    }

    static void printBitmapFromHandler(StudyPrintPreviewActivity activity, Bitmap bitmap) {
        activity.printBitmap(bitmap);
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_study_print_preview;
    }

    /**
     * Keeps only a weak reference to the activity. handleMessage adds no handling, so the handler
     * only runs posted Runnables.
     */
    static class PrintHandler extends android.os.Handler {
        WeakReference<StudyPrintPreviewActivity> activityRef;

        public PrintHandler(StudyPrintPreviewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    protected void findViewById() {
        // Created on the setup thread before any print can start, so posted results run on that
        // thread.
        printHandler = new StudyPrintPreviewActivity.PrintHandler(this);

        isColorImage = getIntent().getBooleanExtra("IS_COLOR_IMAGE", false);

        if (AppConstants.previewBitmap != null && !AppConstants.previewBitmap.isRecycled()) {
            // Copying to a mutable ARGB_8888 bitmap lets the shared one be recycled and cleared. A
            // later start then finds it null and closes, unless the field is set again.
            bitmap = AppConstants.previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (AppConstants.previewBitmap != null) {
                AppConstants.previewBitmap.recycle();
                AppConstants.previewBitmap = null;
            }
        }
        // Without a usable bitmap the activity closes at once and setup stops.
        if (bitmap == null || bitmap.isRecycled()) {
            LogUtils.error("Bitmap can't be null");
            finishUI();
            return;
        }

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_print).setOnClickListener(this);

        paperLengthView = (TextView) findViewById(R.id.btn_choose_paper_length);
        if (action == 1) {
            paperLengthView.setVisibility(View.INVISIBLE);
        } else {
            paperLengthView.setOnClickListener(this);
        }
        printImage = (ImageView) findViewById(R.id.iv_print);
        // The preview is 48 mm and the editor 56 mm, both converted to pixels and each capped at
        // 80% of the screen width. For example, a 1080 px screen caps both at 864 px.
        float printWidth = DensityUtils.getScreenWidth(mContext) * 4.0f / 5;
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        float layoutWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 48.0f, dm);
        float rlEditorWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 56.0f, dm);
        if (layoutWidth >= printWidth) {
            layoutWidth = printWidth;
        }
        if (rlEditorWidth >= printWidth) {
            rlEditorWidth = printWidth;
        }
        View printView = findViewById(R.id.llPrintView);
        ViewGroup.LayoutParams params = printView.getLayoutParams();
        params.width = (int) layoutWidth;
        printView.setLayoutParams(params);
        ViewGroup.LayoutParams imageParams = printImage.getLayoutParams();
        // The image gets the same width as the print view, so the captured view lines up with the
        // scaled image.
        imageParams.width = params.width;
        printImage.setLayoutParams(imageParams);
        View editorView = findViewById(R.id.rl_editor);
        ViewGroup.LayoutParams rp = editorView.getLayoutParams();
        rp.width = (int) rlEditorWidth;
        editorView.setLayoutParams(rp);

        // The scaled result replaces bitmap, which is the one onDestroy recycles.
        bitmap = BitmapUtils.scaleToWidth(bitmap, layoutWidth,true );
        printImage.setImageBitmap(bitmap);
        canvasLayout = (LinearLayout) findViewById(R.id.ll_canvas);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        LottieAnimationView lottie = (LottieAnimationView) findViewById(R.id.animation_view);
        // Lottie looks up this animation's images under the assets folder named images.
        lottie.setImageAssetsFolder("images");

    }

    @Override
    public void finishUI() {
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        action = getIntent().getIntExtra("action", 0);
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (bitmap != null) {
            bitmap.recycle();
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

    private void printBitmap(Bitmap bitmap) {
        PrintSingleConfigModel printSingleConfigModel = new PrintSingleConfigModel(bitmap, 1);
        PrintManager.getInstance().print(mContext, printSingleConfigModel, false);
    }

    private void doPrint() {
        // Prints a capture of llPrintView, including any height set by adjustPrintHeight, not the
        // source bitmap.
        Bitmap bitmap = ViewBitmapUtils.captureView(findViewById(R.id.llPrintView));//截图
        // Color images skip the pixel scoring. Other images show progress and are scored on a
        // background thread, then printed later from PrintResultTask.
        if(isColorImage){
            printBitmap(bitmap);
        } else {
            progressShow();
            new Thread(new PrintPreparer(this, bitmap)).start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finishUI();
                break;
            case R.id.btn_print:
                doPrint();

                break;
            case R.id.btn_choose_paper_length:
                // The dialog reads the current values through getPaperType and getCustomLength and
                // reports back through setPaperLength.
                ChoosePaperLengthDialog.newInstance().showNow(getSupportFragmentManager(), ChoosePaperLengthDialog.class.getSimpleName());
                break;
        }
    }

    @Override
    public int getPaperType() {
        return paperType;
    }

    @Override
    public int getCustomLength() {
        return paperLength;
    }

    /**
     * Types 1 to 4 name fixed paper sizes, 5 is a custom length in cm, and 0 resets the label; any
     * other type gives an empty label. Example: type 5 with 12.7 stores 12 and shows 12cm, while
     * the height uses the unrounded 12.7 passed on.
     */
    @Override
    public void setPaperLength(int paperType, float paperLength) {
        this.paperType = paperType;
        this.paperLength = (int) paperLength;
        String text = "";
        switch (paperType) {
            case 0:
                text = getString(R.string.choose_print_length);
                break;
            case 1:
                text = getString(R.string.paper_size_a4);
                break;
            case 2:
                text = getString(R.string.paper_size_a5);
                break;
            case 3:
                text = getString(R.string.paper_size_16k);
                break;
            case 4:
                text = getString(R.string.paper_size_32k);
                break;
            case 5:
                text = String.valueOf(this.paperLength) + "cm";
                break;
        }
        paperLengthView.setText(text);
        adjustPrintHeight(paperLength);
    }

    /**
     * A length of 0 or less restores wrap-content height. Otherwise the cm length becomes
     * millimetres, so 12.7 becomes 127, and DeviceManager.getRatio of that value and the measured
     * width gives the pixel height.
     */
    private void adjustPrintHeight(float length) {
        View printView = findViewById(R.id.llPrintView);
        ViewGroup.LayoutParams lp = printView.getLayoutParams();

        if (length <= 0) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            printView.setLayoutParams(lp);
            return;
        }

        int width = printView.getMeasuredWidth();
        int lengthMilli = Math.round(10 * length);
        float height = DeviceManager.getInstance().getRatio(lengthMilli, width);
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, (int) height);
        }
        lp.height = (int) height;
        printView.setLayoutParams(lp);

        // Scrolls to the bottom now and back to the top 300 ms later; the delayed scroll is
        // skipped if the activity has become inactive.
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 300);
    }
}
