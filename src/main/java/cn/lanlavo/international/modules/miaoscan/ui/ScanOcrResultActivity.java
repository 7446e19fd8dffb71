/*
 * Shows the OCR text of a list of scanned images as one editable text and lets the user copy,
 * export, translate or print it, or open a panel of the source images for proofreading. The image
 * list comes in through the intent and feeds both the edit box (joined OCR text) and the image
 * list adapter. Export runs through a choice dialog and then the presenter, whose showTitle,
 * showSubtitle and showTag callbacks hide the progress and open the export screen. Print asks for
 * permission through LocationPermissionHelper, and doPrint and showPermissionDenied are
 * package-private so code in the same package can reach them.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.scan.ImageTextPresenter;
import app.scan.view.TitleView;
import keyboard.KeyboardUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.miaoscan.ui.print.a4.A4FileScanPreviewPrintActivity;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.modules.study.v.StudyOcrPrintPreviewActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.widget.CustomEditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import device.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫描OCR文本编辑页面
 */
public class ScanOcrResultActivity extends MvpActivity<ImageTextPresenter> implements View.OnClickListener, TitleView {

    /**
     * 内容编辑视图
     */
    private CustomEditText contentEdit;

    /**
     * 校对时显示的图片区域
     */
    private View imageLayout;
    private ArrayList<StudyImageDBModel> images;
    private String action;
    private String text;

    /**
     * Puts the images under the "list" key, which findViewById reads back with
     * getSerializableExtra.
     */
    public static Bundle newArguments(ArrayList<StudyImageDBModel> imageModels) {
        Bundle args = new Bundle();
        args.putSerializable("list", imageModels);
        return args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_scan_ocr_result;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViewById() {
        // The cast is unchecked; if the extra is missing, images is null and the null check before
        // the text loop skips the OCR text.
        images = (ArrayList<StudyImageDBModel>) getIntent().getSerializableExtra("list");
        action = getIntent().getStringExtra("action");
        contentEdit = findViewById(R.id.et_content);
        contentEdit.setText(text);
        // Moves the cursor to the end of the current text.
        contentEdit.setSelection(contentEdit.getText().length());
        setTitle(getString(R.string.menu_ocr_name));

        ImageView printButton = findViewById(R.id.iv_right1);
        printButton.setImageResource(R.drawable.nav_print);
        printButton.setOnClickListener(this);

        ImageView saveButton = findViewById(R.id.iv_right2);
        saveButton.setImageResource(R.drawable.nav_save_normal);
        // Save starts hidden and only appears when the complete button is tapped, together with
        // print.
        saveButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(this);

        final TextView completeButton = findViewById(R.id.btnComplete);
        // Completing the edit restores the title, hides itself, shows print and save again and
        // closes the keyboard on the edit box.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle(getString(R.string.menu_ocr_name));
                completeButton.setVisibility(View.GONE);
                printButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                KeyboardUtils.hideKeyboard(mContext, contentEdit);
            }
        });

        findViewById(R.id.rl_proofread).setOnClickListener(this);
        findViewById(R.id.rl_copy).setOnClickListener(this);
        findViewById(R.id.rl_export).setOnClickListener(this);
        imageLayout = findViewById(R.id.flImage);
        imageLayout.setVisibility(View.GONE);

        //加载图片text
        if (images != null) {
            // Null entries are skipped, and each result is followed by a newline, so results "ab"
            // and "cd" give "ab\ncd\n" appended after any text already set.
            for (StudyImageDBModel model : images) {
                if (model == null) {
                    continue;
                }
                contentEdit.append(model.getOcrResult());
                contentEdit.append("\n");
            }
        }

        refreshPrintState();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter gets the same list that supplied the text, so the panel shows one row per
        // entry, including null ones, which convert leaves blank.
        final OcrImageAdapter imageAdapter = new OcrImageAdapter(images);
        recyclerView.setAdapter(imageAdapter);

        findViewById(R.id.rl_translation).setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setDataToView() {

    }

    private void refreshPrintState() {
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void showTitle(String path) {
        progressHide();
        startActivity(ScanExportDocActivity.class, ScanExportDocActivity.buildImageBundle(path));
    }

    @Override
    public void showSubtitle(String path) {
        progressHide();
        startActivity(ScanExportDocActivity.class, ScanExportDocActivity.buildPdfBundle(path));
    }

    @Override
    public void showTag(String path) {
        progressHide();
        startActivity(ScanExportDocActivity.class, ScanExportDocActivity.buildTxtBundle(path));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results reach the base class; cancelled or failed results are dropped
        // here.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected ImageTextPresenter createPresenter() {
        return new ImageTextPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right1:
                // Printing does not start here; it first goes through the print permission
                // request.
                LocationPermissionHelper.requestPrintPermission(this);
                break;
            case R.id.rl_proofread://校对
                // The toggled selected state picks the direction: selected slides the image panel
                // in, unselected slides it out.
                v.setSelected(!v.isSelected());
                // Cancels any slide still running, so quick taps start from a clean state.
                imageLayout.clearAnimation();
                Animation translate;
                if (v.isSelected()) {
                    // The panel must be visible before the slide-in starts, or the animation would
                    // not be seen.
                    imageLayout.setVisibility(View.VISIBLE);
                    translate = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
                } else {
                    translate = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
                    translate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // On slide-out the panel stays visible while it moves and is only
                            // hidden when the animation ends.
                            imageLayout.setVisibility(View.GONE);
                            v.setSelected(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                translate.setInterpolator(new AccelerateDecelerateInterpolator());
                imageLayout.startAnimation(translate);
                break;
            case R.id.rl_copy://复制
                copyText();
                break;
            case R.id.rl_export:
                showExportDialog();
                break;
            case R.id.rl_translation://翻译
                openTranslation();
                break;
        }
    }

    private void copyText() {
        // A null clipboard service shows an error toast and copies nothing.
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (cmb == null) {
            showToast("System Error");
            return;
        }
        // The text is copied as typed, without trimming.
        String content = contentEdit.getText().toString();

        String clipLabel = "text";
        ClipData clipData = ClipData.newPlainText(clipLabel, content);

        cmb.setPrimaryClip(clipData);
        showToast(getString(R.string.copy_success));
    }

    private void showExportDialog() {
        // Each export choice reads the current edit text, and for image, PDF and text an empty
        // text only shows a toast, with no progress and no presenter call.
        ExportOptionsDialog.newInstance(1)
                .setListener(new ExportOptionsDialog.ExportActionListener() {
                    @Override
                    public void onWordClick() {
                        showToast("clickWord");
                    }

                    @Override
                    public void onImageClick() {
                        String content = contentEdit.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            showToast(getString(R.string.input_text_is_empty));
                            return;
                        }
                        progressShow();
                        LinearLayout contentLayout = findViewById(R.id.llCanvas);
                        // The cursor is hidden while the canvas layout is drawn into a bitmap so
                        // the caret is not in the image, then shown again.
                        contentEdit.setCursorVisible(false);
                        Bitmap bitmap = ViewBitmapUtils.captureView(contentLayout);
                        contentEdit.setCursorVisible(true);
                        // The captured bitmap of the canvas layout goes to the presenter; the
                        // progress stays up until a presenter callback hides it.
                        mvpPresenter.recognizeBitmap(bitmap);
                    }

                    @Override
                    public void onPdfClick() {
                        String content = contentEdit.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            showToast(getString(R.string.input_text_is_empty));
                            return;
                        }

                        progressShow();
                        // PDF export sends the raw text to the presenter's formatText.
                        mvpPresenter.formatText(content);
                    }

                    @Override
                    public void onTxtClick() {
                        String content = contentEdit.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            showToast(getString(R.string.input_text_is_empty));
                            return;
                        }
                        progressShow();
                        // Text export sends the raw text to the presenter's recognizeText.
                        mvpPresenter.recognizeText(content);
                    }
                })
                .show(getSupportFragmentManager(), ExportOptionsDialog.class.getSimpleName());
    }

    private void openTranslation() {
        // Passes the edited text, not the original OCR text, to the translation screen.
        startActivity(ScanTranslationActivity.class,
                ScanTranslationActivity.newArguments(contentEdit.getStringText()));
    }

    void doPrint() {
        // The A4 preview is used only when the device is both F series and width 210; any other
        // device gets the general OCR print preview.
        if (DeviceManager.getInstance().isFSeries() && DeviceManager.getInstance().isWidth210()) {
            startActivity(A4FileScanPreviewPrintActivity.class, A4FileScanPreviewPrintActivity.createOcrArgs(contentEdit.getStringText(), 2));
        } else {
            startActivity(StudyOcrPrintPreviewActivity.class, StudyOcrPrintPreviewActivity.buildArguments(contentEdit.getStringText(), 2));
        }
    }

    void showPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    /**
     * Runs on the main thread when a paper width change event is posted.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent e) {
        refreshPrintState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class sees the result first, then the helper checks the request code and grant
        // results.
        LocationPermissionHelper.handlePrintPermissionResult(this, requestCode, grantResults);
    }

    /**
     * 图片加载adapter
     */
    private static class OcrImageAdapter extends BaseQuickAdapter<StudyImageDBModel, BaseViewHolder> {

        public OcrImageAdapter(@Nullable List<StudyImageDBModel> data) {
            super(R.layout.adapter_scan_ocr_image, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, StudyImageDBModel item) {
            // Rows are reused, so the old image is recycled before anything else; a null item then
            // leaves the row empty.
            final SubsamplingScaleImageView longImage
                    = helper.getView(R.id.scaleImageView);
            longImage.recycle();
            if (item == null) {
                return;
            }
            longImage.setImage(ImageSource.uri(item.getImagePathForPreview()));
            longImage.setZoomEnabled(true);
            // Rotation comes from the model's direction, so the image is shown the way it was
            // taken.
            longImage.setOrientation(item.getRotationByDirection());
        }
    }

}
