/*
 * Lets the user create or edit a reminder "paper": a picked or photographed image plus a short
 * notice text and a renamable title. Picking starts an intent under request code 32. The picked
 * image is compressed and then handed to CropImageActivity under code 99 through the shared
 * AppConstants.previewBitmap field, and the crop result is read back from
 * AppConstants.thumbnailBitmap. On "complete" the current bitmap is uploaded, the returned URL is
 * stored in the paper, and the presenter updates or adds it depending on whether it already has an
 * id. The presenter reports back through saveResultAndFinish or finishWithResult, which return the
 * paper and its list position to the caller.
 */
package cn.lanlavo.international.modules.miaotimer.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.config3.AppConstants;
import app.timer.presenter.TimerPaperEditPresenter;
import cn.lanlavo.international.utils.ImageUploader;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import textlimit.TextCounterWatcher;
import upload2.ProgressCallback;
import upload2.ProgressDispatcher;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.crop.v.CropImageActivity;
import cn.lanlavo.international.modules.miaoscan.ui.ScanInputDialog;
import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersResult;
import cn.lanlavo.international.utils.ImageCompressor;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.combination.AddImageView;
import cn.lanlavo.international.widget.cropper.CropImageOptions;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class TimerPaperEditActivity extends MvpActivity<TimerPaperEditPresenter> implements View.OnClickListener {

    private AddImageView aiv_timer_paper;
    private EditText edt_timer_notice;
    private TextCounterWatcher textCounter;
    /**
     * Image that will be uploaded on "complete"; filled either by the crop result or by
     * downloading the paper's existing image in setDataToView.
     */
    private Bitmap bitmap;
    private GetRemindPapersResult remindPaper;
    /**
     * Full path of the existing paper image, kept so setDataToView can download it after initData
     * cuts the entity's own copy down to a bare file name.
     */
    private String paperImagePath;
    /**
     * Character limit for the notice text, passed to the TextCounterWatcher together with an
     * 8-line cap.
     */
    private int maxLength = 100;
    /**
     * List index of the paper in the caller; -1 is treated in initData as a brand-new paper.
     */
    private int position;
    private int type;

    /**
     * Keys written here are the same ones initData reads back, so both sides must change together.
     */
    public static Bundle createArguments(int type, GetRemindPapersResult remindPapersResult, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("REMIND_PAPERS_ENTITY", remindPapersResult);
        bundle.putInt("position", position);
        return bundle;
    }

    @Override
    protected TimerPaperEditPresenter createPresenter() {
        return new TimerPaperEditPresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_miao_timer_paper_edit;
    }

    @Override
    protected void findViewById() {
        aiv_timer_paper = (AddImageView) findViewById(R.id.aiv_timer_paper);
        edt_timer_notice = (EditText) findViewById(R.id.edt_timer_notice);
        // Prefills the notice from the paper being edited and puts the cursor after the last
        // character.
        if (remindPaper != null) {
            edt_timer_notice.setText(remindPaper.getContent());
            edt_timer_notice.setSelection(edt_timer_notice.getText().toString().length());
        }
        TextView textView = (TextView) findViewById(R.id.tv_count);
        textCounter = new TextCounterWatcher(edt_timer_notice, textView, maxLength).setMaxLines(8);
        textCounter.setListener(new TextCounterWatcher.Listener() {
            @Override
            public void onOverflow() {
                Toast.makeText(mContext, getString(R.string.text_input_is_overlimit), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onChanged() {
                // Every text change re-evaluates the complete button, which also copies the
                // current text into remindPaper.
                updateCompleteButton();
            }
        });
        edt_timer_notice.addTextChangedListener(textCounter);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        setTitleIcon(R.drawable.scan_icon_edit);
        setBtnSaveVisible(this);
        // Reads the arguments written by createArguments; without extras, type and position keep
        // their default of 0.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            type = args.getInt("type");
            remindPaper = (GetRemindPapersResult) args.getSerializable("REMIND_PAPERS_ENTITY");
            position = args.getInt("position");
        }
        if (remindPaper != null) {
            // A new paper gets the default title; an existing one keeps its title and image.
            if (position == -1) {
                remindPaper.setTitle(getString(R.string.paper_slip));
            } else {
                paperImagePath = remindPaper.getPaperImg();
                // Keeps only the part after the last "/", e.g. "img/papers/p1.png" becomes
                // "p1.png", while paperImagePath still holds the full path for loading.
                if (paperImagePath.contains("/")) {
                    remindPaper.setPaperImg(paperImagePath.substring(paperImagePath.lastIndexOf("/") + 1));
                }
            }
            setTitle(remindPaper.getTitle());
        } else {
            // Nothing to edit, so the screen closes right away.
            finishUI();
        }
    }

    public void onAddPaperFailed(int code) {
    }

    /**
     * Returns the given paper unchanged together with the stored position, so the caller can place
     * it in its list.
     */
    public void finishWithResult(GetRemindPapersResult paper) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("REMIND_PAPERS_ENTITY", paper);
        Intent intent = new Intent().putExtras(bundle);
        setResult(RESULT_OK, intent);
        finishUI();
    }

    public void onUpdatePaperFailed(int code) {
    }

    /**
     * Copies id, title, content and image from the server result into the edited paper when one is
     * given, then returns that paper with its position; a null result returns the paper as it was.
     */
    public void saveResultAndFinish(GetRemindPapersResult resultBean) {
        if (resultBean != null) {
            remindPaper.setPaperId(resultBean.getPaperId());
            remindPaper.setTitle(resultBean.getTitle());
            remindPaper.setContent(resultBean.getContent());
            remindPaper.setPaperImg(resultBean.getPaperImg());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("REMIND_PAPERS_ENTITY", remindPaper);
        Intent intent = new Intent().putExtras(bundle);
        setResult(RESULT_OK, intent);
        finishUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled: 32 is the image picker started by
        // launchImagePicker, 99 is the crop screen started by startCrop.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 32:
                    handlePickResult(data);
                    break;
                case 99:
                    // The crop screen hands its output back through the shared
                    // AppConstants.thumbnailBitmap field rather than through the result intent.
                    applyPickedBitmap(AppConstants.thumbnailBitmap);
                    break;
            }
        }
    }

    @Override
    protected void setListener() {
        aiv_timer_paper.setOnClickListener(this);
        findViewById(R.id.iv_title).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_complete:
                //完成
                progressShow(getString(R.string.uploading));
                // Uploads the current bitmap; the paper is only saved once onResult delivers the
                // image URL.
                ImageUploader.upload(bitmap, "remind-paper",
                        new ProgressCallback() {
                            @Override
                            public void onProgress(int progress) {
                                // Here this is the anonymous ProgressCallback, not the activity.
                                ProgressDispatcher.notifyProgress(this, progress);
                            }

                            @Override
                            public void onComplete() {
                                progressHide();
                            }

                            @Override
                            public void onResult(String url, String fileName, String extra, String returnType) {
                                LogUtils.debug("onSuccess");
                                // Skips all work if the activity is no longer active when the
                                // upload finishes.
                                if (!isActivityInactivation()) {
                                    progressHide();
                                    if (remindPaper != null) {
                                        remindPaper.setPaperImg(url);
                                        // The title is read from the title view, so a rename made
                                        // through the dialog is picked up even though it is not
                                        // written back to the paper elsewhere.
                                        remindPaper.setTitle(((TextView) findViewById(R.id.tv_title)).getText().toString());
                                        final long paperId = remindPaper.getPaperId();
                                        final String title = remindPaper.getTitle();
                                        final String paperImg = remindPaper.getPaperImg();
                                        final String content = remindPaper.getContent();
                                        // Values are copied into finals before posting, so the
                                        // presenter call uses the state at upload time even if
                                        // remindPaper changes later.
                                        mBaseAHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mvpPresenter != null) {
                                                    // A non-zero id means the paper already exists on
                                                    // the server and is updated; 0 means it is added
                                                    // under the screen's type.
                                                    if (paperId != 0) {
                                                        //修改
                                                        mvpPresenter.updatePaper(paperId, title, paperImg, content);
                                                    } else {
                                                        //提交
                                                        mvpPresenter.addPaper(type, title, paperImg, content);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                break;

            case R.id.aiv_timer_paper:
                // Request code 32 is then handled by handlePickResult.
                launchImagePicker(1);
                break;

            case R.id.iv_title:
                if (remindPaper != null) {
                    final String title = remindPaper.getTitle();
                    // The rename dialog starts from the current title and accepts at most 10
                    // characters.
                    ScanInputDialog dialog = ScanInputDialog.newInstance()
                            .setContent(title)
                            .setMaxLength(10)
                            .setTitle(getString(R.string.rename_title))
                            .setHint(getString(R.string.plz_input))
                            .setCallback(new ScanInputDialog.OnRenameListener() {
                                @Override
                                public void onConfirm(String newStr) {
                                    TimerPaperEditActivity.this.setTitle(newStr);
                                    // The button is only re-evaluated when the title really
                                    // changed; cancelling leaves everything as it was.
                                    if (!TextUtils.equals(newStr, title)) {
                                        updateCompleteButton();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    dialog.show(getSupportFragmentManager(), ScanInputDialog.class.getSimpleName());
                }
                break;
        }
    }

    private void launchImagePicker(int pickerType) {
        Intent intent = IntentUtils.createPickIntent(pickerType);
        startActivityForResult(intent, 32);
    }

    private void applyPickedBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        aiv_timer_paper.setImageBitmap(bitmap);
        updateCompleteButton();
    }

    /**
     * A null intent is ignored. Gallery URIs go through the compressor, and a camera shot is read
     * from the path in its extras when the intent carries no "data" extra. Each branch ends in
     * startCrop.
     */
    private void handlePickResult(Intent data) {
        if (data != null) {
            progressShow();
            ArrayList<Uri> uris = IntentUtils.getImageUris(data);
            if (!uris.isEmpty()) {
                ImageCompressor.compress(mContext, uris, new ImageCompressor.ImageCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        startCrop(bitmap);
                    }

                    @Override
                    public void onFileReady(String file) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file);
                        startCrop(bitmap);
                    }
                });
            } else if (!data.hasExtra("data")) {
                // Photo taken with the camera: the path comes back in the extras
                Bundle bundle = data.getExtras();
                // If no path is given or the file cannot be decoded, nothing happens.
                if (bundle != null) {
                    String photoPath = bundle.getString("IMAGE_TAKE_PHOTO_PATH");
                    if (!TextUtils.isEmpty(photoPath)) {
                        Bitmap photo = BitmapFactory.decodeFile(photoPath);
                        if (photo != null) {
                            startCrop(photo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing until the views are bound, so it is safe to call from early lifecycle steps.
     */
    private void updateCompleteButton() {
        if (aiv_timer_paper == null || edt_timer_notice == null) {
            return;
        }
        // Enabled only when the image view shows a bitmap and the notice text is non-empty.
        boolean enabled = aiv_timer_paper.getImageBitmap() != null;
        String content = edt_timer_notice.getText().toString();
        // Also stores the typed text in remindPaper, which is where the upload callback later
        // reads the content from.
        remindPaper.setContent(content);
        enabled &= !TextUtils.isEmpty(content);
        tvComplete.setEnabled(enabled);
        tvComplete.setTextColor(ContextCompat.getColor(mContext, enabled ? R.color.c_303030 : R.color.c_999999));
    }

    private void startCrop(Bitmap bitmap) {
        if (aiv_timer_paper != null) {
            progressHide();
            // CropImageActivity reads the source image from this shared field instead of the
            // intent.
            AppConstants.previewBitmap = bitmap;
            Bundle bundle = new Bundle();
            CropImageOptions cropImageOptions = new CropImageOptions();
            cropImageOptions.cropEnabled = true;
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropImageOptions);
            // The result arrives as request code 99 in onActivityResult.
            startActivityForResult(CropImageActivity.class, bundle, 99);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared source bitmap handed to the crop screen, so it does not outlive this
        // activity.
        if (AppConstants.previewBitmap != null && !AppConstants.previewBitmap.isRecycled()) {
            AppConstants.previewBitmap.recycle();
            AppConstants.previewBitmap = null;
        }
    }

    @Override
    protected void setDataToView() {
        updateCompleteButton();
        // An existing paper's image is downloaded to a file and decoded into bitmap, so "complete"
        // can re-upload it even if no new image is picked.
        if (!TextUtils.isEmpty(paperImagePath)) {
            Glide.with(mContext).load(paperImagePath).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                    bitmap = BitmapFactory.decodeFile(resource.getPath());
                    aiv_timer_paper.setImageBitmap(bitmap);
                }
            });
        }
        // The text is set again from remindPaper; this runs the text watcher and so refreshes the
        // button once more.
        edt_timer_notice.setText(remindPaper.getContent());
    }
}
