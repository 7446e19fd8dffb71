/*
 * Shows OCR text in an editable field next to the processed source image, and lets the user copy
 * it, print it, proofread it against the image, open it in the editor, or save it as study
 * content. The "action" extra chooses between two modes: when it equals the history detail
 * screen's name, the screen edits an existing StudyContentModel and uploads changes through
 * StudyApi. Otherwise, saving goes through the tag screen, or first through the class dialog when
 * the local database has no ClassModel rows. Results from those screens come back in
 * onActivityResult, which sets addSuccess and calls finishUI again, so the exit returns the saved
 * content to the caller. The image comes from a shared preview bitmap or a temporary file; it is
 * rotated by the OCR direction and padded to a minimum height before it is displayed.
 */
package cn.lanlavo.international.modules.study.v;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.editor.v.NormalEditorActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.GetOcrResult;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.m.UpdateStudyContentRequest;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.widget.CustomEditText;

import api.service.StudyApi;
import app.config3.AppConstants;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import keyboard.KeyboardUtils;
import mvp.base.BasePresenter;
import app.util.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * Ocr 识别结果 页面
 *
 */
public class StudyOcrResultActivity extends MvpActivity implements View.OnClickListener {

    /**
     * Starts from the "ocrResult" extra and is replaced by the existing content's text when a
     * StudyContentModel extra is present.
     */
    private String ocrResult;
    private CustomEditText contentEdit;
    private RelativeLayout saveLayout;
    private View saveView;
    private View proofreadPanel;
    /**
     * Compared with StudyHistoryDetailActivity's simple name to choose edit-and-upload mode over
     * save-as-new mode.
     */
    private String action;//动作
    /**
     * Used in history mode: finishUI compares against its content, and it is uploaded and returned
     * to the caller.
     */
    private StudyContentModel studyContent;//学习内容
    private GetOcrResult ocrResultData;
    /**
     * Passed to the tag screen, replaced by the model that screen returns, and handed back to the
     * caller once addSuccess is set.
     */
    private StudyContentModel pendingStudyContent;//新增的学习内容

    private int contentType = 1;
    private boolean hasSaved = false;

    @Override
    protected int initLayout() {
        return R.layout.activity_study_ocr_result;
    }

    @Override
    protected void setDataToView() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void findViewById() {
        ocrResult = getIntent().getStringExtra("ocrResult");
        action = getIntent().getStringExtra("action");
        // Both model fields are read from the same extra key, so they start as the same object or
        // are both null.
        pendingStudyContent = (StudyContentModel) getIntent().getSerializableExtra(StudyContentModel.class.getSimpleName());
        studyContent = (StudyContentModel) getIntent().getSerializableExtra(StudyContentModel.class.getSimpleName());

        if (studyContent != null) {
            ocrResult = studyContent.getContent();
        }
        contentEdit = (CustomEditText) findViewById(R.id.et_content);
        contentEdit.setText(ocrResult);
        // Puts the cursor after the last character of the loaded text.
        contentEdit.setSelection(contentEdit.getText().length());
        setTitle(getString(R.string.menu_ocr_name));
        final ImageView printIcon = (ImageView) findViewById(R.id.iv_right1);
        printIcon.setImageResource(R.drawable.nav_print);
        printIcon.setOnClickListener(this);
        final ImageView saveIcon = (ImageView) findViewById(R.id.iv_right2);
        saveIcon.setImageResource(R.drawable.nav_save_normal);
        saveIcon.setOnClickListener(this);
        final TextView completeButton = (TextView) findViewById(R.id.btnComplete);

        saveView = findViewById(R.id.tvSave);
        saveLayout = findViewById(R.id.rlSave);
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditorWithOcr();
            }
        });
        // Only restores the title and the print and save icons and hides the keyboard; nothing is
        // saved here.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle(getString(R.string.menu_ocr_name));
                completeButton.setVisibility(View.GONE);
                printIcon.setVisibility(View.VISIBLE);
                saveIcon.setVisibility(View.VISIBLE);
                KeyboardUtils.hideKeyboard(mContext, contentEdit);
            }
        });
        findViewById(R.id.rlProofread).setOnClickListener(this);
        findViewById(R.id.rlCopy).setOnClickListener(this);
        // The panel holding the source image stays hidden until the proofread toggle slides it in.
        proofreadPanel = findViewById(R.id.flImage);
        proofreadPanel.setVisibility(View.GONE);

        ocrResultData = (GetOcrResult) getIntent().getSerializableExtra(GetOcrResult.class.getSimpleName());
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) findViewById(R.id.imageView);

        // The shared bitmap is copied into a mutable ARGB_8888 bitmap, then the original is
        // recycled and the static field cleared. It is therefore used only once, and later
        // openings fall back to the temporary file.
        if (AppConstants.previewBitmap != null && !AppConstants.previewBitmap.isRecycled()) {
            Bitmap bitmap = AppConstants.previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
            AppConstants.previewBitmap.recycle();
            AppConstants.previewBitmap = null;
            showImage(imageView, bitmap);
        } else {
            File file = FileUtils.getImageFile("tmp_study_camera_process_opencv.png");
            // Returning here also skips appending the OCR words below, so the field keeps only the
            // text set above.
            if (file == null || !file.exists()) return;

            // Skips both the disk and memory caches, so a temporary file rewritten under the same
            // name is decoded again rather than served from cache.
            Glide.with(mContext).load(file).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    showImage(imageView, bitmap);
                }
            });
        }
        // Appends each recognised word entry directly after the current text with no separator.
        // For example, "ab" followed by entries "cd" and "ef" becomes "abcdef".
        if (ocrResultData != null) {
            final List<GetOcrResult.WordsResultBean> wordsResultList = ocrResultData.getWords_result();
            for (GetOcrResult.WordsResultBean wordsResultBean : wordsResultList) {
                contentEdit.append(wordsResultBean.getWords());
            }
        }
    }


    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    /**
     * In history mode without a model, or with unchanged text, the screen just closes. Changed
     * text asks for confirmation; on yes the text is stored and uploaded, and the upload's success
     * calls finishUI again, which now sees equal text and closes.
     */
    @Override
    public void finishUI() {
        if (StudyHistoryDetailActivity.class.getSimpleName().equals(action)) {
            if (studyContent == null) {
                finishWithFade();
                return;
            }
            final String editedContent = contentEdit.getText().toString();
            if (editedContent.equals(studyContent.getContent())) {
                finishWithFade();
            } else {
                DialogUtils.showMessageDialog(mContext, getString(R.string.if_update_ocr_result), new DialogUtils.OnYesClickListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        studyContent.setContent(editedContent);
                        uploadStudyContent();
                    }
                });
            }
        } else {
            saveOrExit();
        }
    }

    /**
     * Once the tag screen has reported success, returns pendingStudyContent with RESULT_OK.
     * Otherwise it asks whether to save: no closes the screen, and yes opens the tag screen or the
     * class dialog from the dismiss listener, that is, only after the question dialog has closed.
     */
    private void saveOrExit() {
        if (addSuccess) {
            Intent data = new Intent();
            data.putExtra(StudyContentModel.class.getSimpleName(), pendingStudyContent);
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
        } else {
            DialogUtils.showCancelableMessageDialog(mContext, getString(R.string.save_ocrd_text_to_study_history),
                    new DialogUtils.OnYesClickListener() {
                        @Override
                        public void onNoBtnClick(Dialog dialog) {
                            finish();
                            overridePendingTransition(0, android.R.anim.fade_out);
                        }

                        @Override
                        public void onYesBtnClick(Dialog dialog) {
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (DataSupport.count(ClassModel.class) > 0) {
                                        openTagActivity();
                                    } else {
                                        openClassUpdateDialog();
                                    }
                                }
                            });
                        }
                    }, true);
        }
    }

    /**
     * Maps OCR direction 1, 2 and 3 to 90, 180 and 270 degrees; any other value, including 0,
     * rotates by 0. For example, direction 2 turns the image upside down.
     */
    private Bitmap rotateBitmap(Bitmap bm, int direction) {
        int degrees = 0;
        switch (direction) {
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
        }
        return BitmapUtils.rotate(bm, degrees, false);
    }


    /**
     * Launches the preview with type 1, which the preview turns into record code 10013 and
     * statistics event "103".
     */
    void doPrint() {
        startActivity(StudyOcrPrintPreviewActivity.class, StudyOcrPrintPreviewActivity.buildArguments(contentEdit.getStringText(), 1));
    }

    void showPermissionDeniedDialog() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    /**
     * Results other than RESULT_OK return before reaching super. Code 1002 comes from the tag
     * screen: addSuccess defaults to true when the flag is missing, and the screen exits only if a
     * model came back. Code 104 comes from the class dialog and continues to the tag screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            if (requestCode == 1002) {
                if (data == null) return;
                addSuccess = data.getBooleanExtra("addSuccess", true);
                Serializable modelSerializable = data.getSerializableExtra(StudyContentModel.class.getSimpleName());
                if (modelSerializable instanceof StudyContentModel) {
                    pendingStudyContent = (StudyContentModel) modelSerializable;
                    finishUI();
                }
            } else if (requestCode == 104) {
                openTagActivity();
            }
        } else {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_right1:
                StatisticsReporter.report("102");
                // Printing goes through the permission helper rather than calling doPrint
                // directly.
                StudyOcrResultPermissions.printWithLocationPermission(StudyOcrResultActivity.this);
                break;
            case R.id.iv_right2:
                handleSaveAction();
                break;
            case R.id.rlProofread:
                // Flips the toggle, and clearAnimation stops any slide still running. On hide, the
                // panel becomes GONE only when the slide-out ends, so the animation stays visible
                // to the end.
                v.setSelected(!v.isSelected());
                proofreadPanel.clearAnimation();

                Animation animation;
                if (v.isSelected()) {
                    proofreadPanel.setVisibility(View.VISIBLE);
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
                } else {
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            proofreadPanel.setVisibility(View.GONE);
                            v.setSelected(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                proofreadPanel.startAnimation(animation);
                break;
            case R.id.rlCopy:
                copyOcrText();
                break;
        }
    }

    /**
     * History mode uploads immediately without asking; new content goes to the tag screen, or to
     * the class dialog when no ClassModel rows exist yet.
     */
    private void handleSaveAction() {
        if (StudyHistoryDetailActivity.class.getSimpleName().equals(action)) {
            if (studyContent == null) {
                finishWithFade();
                return;
            }
            final String content = contentEdit.getText().toString();
            studyContent.setContent(content);
            uploadStudyContent();
        } else {
            if (DataSupport.count(ClassModel.class) > 0) {
                //有标签
                openTagActivity();
            } else {
                //无标签
                openClassUpdateDialog();
            }
        }
    }

    private void copyOcrText() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // When getSystemService returns no clipboard, a toast is shown and nothing is copied.
        if (cmb == null) {
            showToast("System Error");
            return;
        }
        cmb.setPrimaryClip(ClipData.newPlainText("text", contentEdit.getText().toString()));
        showToast(getString(R.string.copy_success));
    }

    private void finishWithFade() {
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * Sends the current edited text, not the original OCR result, together with the insert action
     * and type 2.
     */
    private void openEditorWithOcr() {
        Intent intent = new Intent(this, NormalEditorActivity.class);
        intent.putExtra("action", "ACTION_INSERT_OCR");
        intent.putExtra("type", 2);
        intent.putExtra("ocrResult", contentEdit.getText().toString());
        startActivity(intent);
    }

    /**
     * Request code 104 must match the branch in onActivityResult that opens the tag screen after a
     * class has been created.
     */
    private void openClassUpdateDialog() {
        Intent intent = new Intent(StudyOcrResultActivity.this, StudyClassUpdateDialog.class);
        intent.putExtra("action", 1);//普通添加
        startActivityForResult(intent, 104);
    }

    /**
     * 打开标签页数据
     */
    private void openTagActivity() {
        // pendingStudyContent is updated in place with the OCR flag and the current text before it
        // is sent; when it is null, a null model is put in the bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("action", 3);//添加学习内容动作
        bundle.putString("ocrResult", contentEdit.getText().toString());
        bundle.putBoolean("isOCR", true);
        if(pendingStudyContent != null){
            pendingStudyContent.setOCR(true);
            pendingStudyContent.setContent(contentEdit.getText().toString());
        }
        bundle.putSerializable(StudyContentModel.class.getSimpleName(), pendingStudyContent);
        startActivityForResult(StudyTagActivity.class, bundle, 1002);
    }


    /**
     * Stays false until the tag screen returns RESULT_OK for request 1002.
     */
    boolean addSuccess = false;

    /**
     * Copies the model's id, remark, group, user, text and OCR flag into the request. Both
     * callbacks return early when isActivityInactivation() is true, so nothing is shown or
     * finished on a screen that is already inactive.
     */
    private void uploadStudyContent() {
        UpdateStudyContentRequest updateStudyContentRequest = new UpdateStudyContentRequest();
        updateStudyContentRequest.id = studyContent.getStudyContentId();
        updateStudyContentRequest.remark = studyContent.getRemark();
        updateStudyContentRequest.groupId = studyContent.getGroupId();
        updateStudyContentRequest.userId = studyContent.getUserId();
        updateStudyContentRequest.content = studyContent.getContent();
        updateStudyContentRequest.isOCR = studyContent.isOCR();

        StudyApi.updateStudyContent(updateStudyContentRequest, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isActivityInactivation()) return;
                Toast.makeText(StudyOcrResultActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseResultEntity<Object> baseResultEntity) {
                if (isActivityInactivation()) return;

                // On success, returns the updated model together with the "pos" extra passed
                // through from the launching intent, then calls finishUI, which now finds the text
                // unchanged and closes.
                if (baseResultEntity != null) {
                    //修改成功
                    Toast.makeText(StudyOcrResultActivity.this, baseResultEntity.result, Toast.LENGTH_SHORT).show();
                    Intent data = new Intent();
                    data.putExtra(StudyContentModel.class.getSimpleName(), studyContent);
                    data.putExtra("pos", getIntent().getStringExtra("pos"));
                    setResult(RESULT_OK, data);
                    finishUI();
                } else {
                    Toast.makeText(StudyOcrResultActivity.this, "response is null", Toast.LENGTH_SHORT).show();
                }

            }
        }));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant result to the same helper that made the request, which handles the
        // print-permission outcome.
        StudyOcrResultPermissions.handlePermissionResult(StudyOcrResultActivity.this, requestCode, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {
        refreshLayout();
    }

    /**
     * After the density is reset, setting the same layout params again makes the field request a
     * new layout, so it is remeasured with the new density.
     */
    private void refreshLayout() {
        // 重置屏幕密度后重新布局输入框
        DensityUtils.dpToPx(mContext, 1.0f);
        DensityUtils.resetDensity(mContext);

        ViewGroup.LayoutParams lp = contentEdit.getLayoutParams();
        contentEdit.setLayoutParams(lp);
    }

    private void showImage(SubsamplingScaleImageView imageView, Bitmap bitmap) {
        // Null or recycled bitmaps are ignored, which can happen when the Glide load yields
        // nothing.
        if (bitmap == null || bitmap.isRecycled()) return;
        // The OCR result's direction takes priority; the model's direction is used only when the
        // OCR result is absent or reports 0.
        if (ocrResultData != null && ocrResultData.getDirection() != 0) {
            bitmap = rotateBitmap(bitmap, ocrResultData.getDirection());
        } else if (pendingStudyContent != null && pendingStudyContent.getDirection() != 0) {
            bitmap = rotateBitmap(bitmap, pendingStudyContent.getDirection());
        }
        bitmap = BitmapUtils.prepareForDisplay(bitmap, false);
        // The minimum height is half the screen height plus 30 dp. For example, a 2000 px screen
        // at density 3 gives 1000 + 90 = 1090 px, so an 800 px-high image is drawn at the top of a
        // new transparent 1090 px bitmap.
        final float minH = DensityUtils.getScreenHeight(mContext) / 2.0f + DensityUtils.dpToPx(mContext, 30.0f);
        if (bitmap.getHeight() < minH) {
            Bitmap tmp = bitmap;
            bitmap = Bitmap.createBitmap(bitmap.getWidth(), (int) minH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(tmp, 0, 0, new Paint());
        }
        imageView.setImage(ImageSource.bitmap(bitmap));
        // Relayout runs after every image change, so the input field is measured again with the
        // current density.
        refreshLayout();
    }

}
