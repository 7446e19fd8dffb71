/*
 * Shows one saved study record, with its main image, group name, date, remark and extra answer
 * images, and offers OCR, crop, print, insert into the editor, remark editing and deletion of the
 * record or of single answers. The record arrives as a serialized StudyContentModel extra and is
 * refreshed from the server by loadStudyContent; studyContent is the shared state that the actions
 * read and that successful changes update. Each successful change sets an activity result carrying
 * the "pos" extra back to the caller, and most also carry the updated model. Bitmaps pass between
 * screens through static AppConstants fields, and edited or newly added images come back through
 * onNewIntent. Network calls and image loads run off the main thread (a plain Thread,
 * AsyncTaskRunner or RxJava's io scheduler), and Rx results are observed on the main thread.
 */
package cn.lanlavo.international.modules.study.v;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.editor.v.NormalEditorActivity;
import cn.lanlavo.international.modules.image.view.EditPicActivity;
import cn.lanlavo.international.modules.print.v.PrintListPreviewActivity;
import cn.lanlavo.international.modules.study.CameraPreviewActivity;
import cn.lanlavo.international.modules.study.m.DeleteStudyContentRequest;
import cn.lanlavo.international.modules.study.m.DeleteStudyContentSolutionRequest;
import cn.lanlavo.international.modules.study.m.GetOcrRequest;
import cn.lanlavo.international.modules.study.m.GetOcrResult;
import cn.lanlavo.international.modules.study.m.GetStudyContentRequest;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.modules.study.m.StudySolutionImageModel;
import cn.lanlavo.international.modules.study.m.UpdateStudyContentRequest;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.DateTimeUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import com.bumptech.glide.Glide;

import app.util.DensityUtils;
import app.util.NetworkUtils;
import app.http.ResponseSubscriber;
import app.network.JsonResponseSubscriber;
import app.download.OssUrlHelper;
import app.config3.AppConstants;
import app.image.UrlWithoutQueryKey;
import api.service.StudyApi;
import presenter.StudyHistoryPresenter;
import task.AsyncTaskRunner;
import callback.ResultCallback;
import analytics.Analytics;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import keyboard.KeyboardListener;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import rx.Subscriber;

public class StudyHistoryDetailActivity extends MvpActivity<StudyHistoryPresenter> implements View.OnClickListener {
    /**
     * Action string passed to EditPicActivity when the main image is cropped again (see
     * openEditPic).
     */
    public static String reEditAction = "ReEdit";
    ActivityHandler handler;
    private StudyContentModel studyContent;
    /**
     * The "pos" extra from the caller, copied unchanged into every result intent this screen sets.
     */
    private String position;
    private int viewMode = 1;
    private ImageView imageView;
    /**
     * Number of extra-answer cards added so far. It numbers each card's title, is capped in
     * addMoreAnswerView and is recounted from the container after a delete.
     */
    int moreAnswerCount=0;
    private LinearLayout imageContainer;
    /**
     * Resolved URL of the main image. It is set in findViewById and again in openEditPic; startOcr
     * and openOcrResult load from it.
     */
    String imageUrl="";
    private EditText remarkEdit;
    private ScrollView scrollView;
    /**
     * Set by the keyboard listener in findViewById whenever the soft keyboard shows or hides.
     */
    boolean keyboardVisible=false;
    /**
     * Its checked state decides whether toggleRemarkEdit starts editing or finishes and saves.
     */
    private CheckBox editCheckBox;

    @Override
    protected int initLayout() {
        return R.layout.activity_study_history_detail;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViewById() {
        // Setup runs in this hook instead of initData, which is empty: handler, record from the
        // intent, views, listeners and the first server refresh.
        handler = new ActivityHandler(this);
        studyContent = (StudyContentModel) getIntent().getSerializableExtra(StudyContentModel.class.getSimpleName());
        String groupName = getIntent().getStringExtra("Title");
        // The "Title" extra fills in the group name only when both the extra and the record exist
        // and the record has no group name of its own.
        if (!TextUtils.isEmpty(groupName) && studyContent!=null && TextUtils.isEmpty(studyContent.getGroupName())){
            studyContent.setGroupName(groupName);
        }
        position = getIntent().getStringExtra("pos");
        // Without a record the screen closes at once, before any view is looked up, since nearly
        // every later step reads studyContent.
        if (studyContent == null){
            finishUI();
            return;
        }
        imageContainer = (LinearLayout)findViewById(R.id.ll_image_container);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        setTitle(studyContent.getGroupName());
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);

        TextView tvClassName = findViewById(R.id.tv_class_name);
        TextView tvDate = findViewById(R.id.tv_datetime);
        remarkEdit = findViewById(R.id.etRemark);
        tvClassName.setText(studyContent.getGroupName());
        // The stored time keeps seconds; the screen shows it to the minute only.
        tvDate.setText(DateTimeUtils.reformatDate(studyContent.getSysDate(),
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        String remark = studyContent.getRemark();
        if (!TextUtils.isEmpty(remark)){
            remarkEdit.setText(remark);
        }else {
            remarkEdit.setHint(R.string.has_no_remark);
        }
        // The cursor stays hidden until editing is switched on through the checkbox in
        // toggleRemarkEdit.
        remarkEdit.setCursorVisible(false);

        imageUrl = OssUrlHelper.resolveOssUrlWithBucket(null, OssUrlHelper.studyPathOf(studyContent.getImgSrc()));
        headProgressShow();
        imageMaxWidth = DensityUtils.screenWidth(mContext)
                - DensityUtils.dpToPx(mContext, 40);
        // Loads the main image off the main thread. An image wider than the screen minus 28 dp is
        // scaled down to that width; on a 1080 px screen at density 3, 28 dp is 84 px, so a 2000
        // px wide image becomes 996 px wide.
        AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                try {
                    Bitmap bitmap = GlideImageLoader.loadBitmap(imageUrl);
                    final float imageMaxWidth = DensityUtils.screenWidth(mContext)
                            - DensityUtils.dpToPx(mContext, 28);
                    if (bitmap.getWidth() > imageMaxWidth) {
                        bitmap = BitmapUtils.scaleToWidth(bitmap, imageMaxWidth, false);
                    }
                    return bitmap;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                if (bitmap == null){
                    return;
                }
                headProgressHide();
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFailed(String message) {
                super.onFailed(message);
                showToast(message);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_right1).setOnClickListener(this);
        findViewById(R.id.iv_right2).setVisibility(View.GONE);

        findViewById(R.id.rlInsert).setOnClickListener(this);
        findViewById(R.id.rlDownLoad).setOnClickListener(this);
        findViewById(R.id.rlOCr).setOnClickListener(this);
        findViewById(R.id.ivDelete).setOnClickListener(this);
        findViewById(R.id.rlEditRemark).setOnClickListener(this);
        findViewById(R.id.rlCrop).setOnClickListener(this);
        editCheckBox = (CheckBox) findViewById(R.id.cbEdit);
        editCheckBox.setChecked(false);
        editCheckBox.setOnClickListener(this);
        scrollView = findViewById(R.id.fl_image);

        View contentView = findViewById(R.id.rl_container);
        // Watches the root view's global layout to detect the soft keyboard. When it appears the
        // scroll view jumps to the bottom; when it hides the scroll position is left as is,
        // because scrollToBottom(false) does nothing.
        contentView.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardListener(remarkEdit){
                    @Override
                    public void onKeyboardVisibilityChanged(boolean keyboardVisible, @Nullable KeyboardInfo keyboardInfo) {
                        if (keyboardVisible){
                            scrollToBottom(true);
                            StudyHistoryDetailActivity.this.keyboardVisible = true;
                        }else {
                            scrollToBottom(false);
                            StudyHistoryDetailActivity.this.keyboardVisible =false;
                        }
                    }
                }
        );

        // First server refresh. False means the extra-answer cards are built instead of opening
        // the OCR result screen.
        loadStudyContent(false);
    }

    private int imageMaxWidth;

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a closed
     * screen in memory; handleMessage only defers to the default behaviour.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<StudyHistoryDetailActivity> activityRef;
        public ActivityHandler(StudyHistoryDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private boolean ocrRunning =false;

    /**
     * Sends the bitmap for OCR as base64, saves the recognised text to the server, then opens the
     * result screen. ocrRunning blocks a second run while one is pending. It is cleared when the
     * OCR request succeeds or fails, and on the no-network return.
     */
    private void runOcr(Bitmap bitmap) {
        if (ocrRunning){
            showToast(getViewString(R.string.ocring_please_wait));
            return;
        }
        ocrRunning = true;
        if (!NetworkUtils.isNetworkAvailable(this)) {
            progressHide();
            ocrRunning = false;
            showToast(getViewString(R.string.without_network_please_check_setting));
            return;
        }
        progressShow(getViewString(R.string.ocring_please_wait));
        // Base64 encoding of the whole bitmap runs on its own thread, off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String base64 = BitmapUtils.toBase64(bitmap);
                GetOcrRequest request = new GetOcrRequest();
                request.type = "image";
                request.value = base64;
                StudyApi.getOcrQuery(request, new JsonResponseSubscriber<GetOcrResult>() {
                    @Override
                    public void onFailure(int statusCode, String failureMessage) {
                        super.onFailure(statusCode, failureMessage);
                        ocrRunning = false;
                        progressHide();
                    }

                    @Override
                    public void onSuccess(GetOcrResult userInfo) {
                        // The recognised lines are joined with no separator, so the words "ab" and
                        // "cd" give "abcd".
                        List<GetOcrResult.WordsResultBean> words_result = userInfo.getWords_result();
                        StringBuffer sbOcrResult = new StringBuffer();
                        ocrRunning = false;
                        for (GetOcrResult.WordsResultBean result : words_result) {
                            sbOcrResult.append(result.getWords());
                        }
                        // The local model takes the OCR text before the save request is sent.
                        studyContent.setContent(sbOcrResult.toString());
                        studyContent.setOCR(true);
                        // The save repeats the record's id, remark, group and user together with
                        // the new content, marked as recognised.
                        UpdateStudyContentRequest request = new UpdateStudyContentRequest();
                        request.id = studyContent.getStudyContentId();
                        request.remark = studyContent.getRemark();
                        request.groupId = studyContent.getGroupId();
                        request.userId = studyContent.getUserId();
                        request.content = studyContent.getContent();
                        request.isOCR = true;
                        LogUtils.log("request:"+request.toString());
                        StudyApi.updateStudyContent(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
                            @Override
                            public void onError(int status, String message) {
                                // Each server callback first checks isActivityInactivation, so
                                // nothing touches a screen that is already gone.
                                if (isActivityInactivation()) {
                                    return;
                                }
                                Toast.makeText(StudyHistoryDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(BaseResultEntity<Object> response) {
                                if (isActivityInactivation()) {
                                    return;
                                }
                                if (response == null) {
                                    Toast.makeText(StudyHistoryDetailActivity.this, "response is null", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Only code 1 counts as success; any other code shows the server's
                                // result text and returns before the result screen opens.
                                if (response.code != 1){
                                    Toast.makeText(StudyHistoryDetailActivity.this, response.result, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The result for the caller carries the model with its new text,
                                // then the OCR result screen opens.
                                Intent intent = new Intent();
                                intent.putExtra(StudyContentModel.class.getSimpleName(), studyContent);
                                intent.putExtra("pos", position);
                                setResult(Activity.RESULT_OK, intent);
                                progressHide();
                                openOcrResult();
                            }
                        }));
                    }
                });
            }
        }).start();
    }

    /**
     * Reloads the main image, puts a mutable ARGB_8888 copy of it into the shared
     * AppConstants.previewBitmap slot and opens StudyOcrResultActivity with request code 10010. A
     * model returned from that screen is taken over in onActivityResult.
     */
    private void openOcrResult() {
        if (studyContent == null) {
            return;
        }
        Glide.with(this)
                .load(new UrlWithoutQueryKey(imageUrl))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {

                        AppConstants.previewBitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                        Intent intent = new Intent();
                        intent.setClass(StudyHistoryDetailActivity.this, StudyOcrResultActivity.class);
                        intent.putExtra("action", StudyHistoryDetailActivity.class.getSimpleName());
                        intent.putExtra(StudyContentModel.class.getSimpleName(), studyContent);
                        startActivityForResult(intent, 10010);
                    }
                });
    }

    /**
     * Appends one extra-answer card to imageContainer. Its title shows its 1-based number, tapping
     * the image opens it full size, and its delete button goes through DeleteClickListener and
     * DeleteConfirmListener to deleteSolution. Null or recycled bitmaps are skipped without
     * counting.
     */
    private void addMoreAnswerView(final int solutionID, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Cards are added only while the count is 12 or less, so at most 13 exist: the 13th call
        // sees 12, passes and raises the count to 13, and any later call returns here.
        if (moreAnswerCount>12)return;
        moreAnswerCount++;
        View childView = getLayoutInflater().inflate(R.layout.include_study_more_answer, imageContainer, false);
        TextView tvSolutionTitle = (TextView) childView.findViewById(R.id.tv_solution_title);
        tvSolutionTitle.setText(getViewString(R.string.study_msg_more_answer, String.valueOf(moreAnswerCount)));

        ImageView imageView = (ImageView)childView.findViewById(R.id.iv_image);
        final Bitmap answerBitmap = bitmap;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This image goes to BigImageActivity through the shared previewBitmap slot with
                // action 1, instead of as a URL as in openBigImage.
                AppConstants.previewBitmap = answerBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Intent intent = new Intent(StudyHistoryDetailActivity.this, BigImageActivity.class);
                intent.putExtra("action", 1);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        childView.findViewById(R.id.btnDelete).setOnClickListener(new DeleteClickListener(this, solutionID, childView));

        // Same 28 dp margin rule as the main image: wider bitmaps are scaled to fit, narrower ones
        // are shown unchanged.
        float availableScreenWidth = DensityUtils.screenWidth(mContext) - DensityUtils.dpToPx(mContext, 28);
        if (bitmap.getWidth() > availableScreenWidth) {
            imageView.setImageBitmap(BitmapUtils.scaleToWidth(bitmap, availableScreenWidth, false));
        } else {
            imageView.setImageBitmap(bitmap);
        }
        imageContainer.addView(childView);
    }

    /**
     * Loads the main image on the io scheduler and stores it in AppConstants.iconBitmap. When the
     * bitmap reaches the main thread it opens EditPicActivity in re-edit mode for this record,
     * passing its color flag. Load errors end in onError instead.
     */
    private void openEditPic() {
        progressShow();

        imageUrl= OssUrlHelper.resolveOssUrlWithBucket(null, OssUrlHelper.studyPathOf(studyContent.getImgSrc()));
        imageMaxWidth = DensityUtils.screenWidth(mContext)
                - DensityUtils.dpToPx(mContext, 40);
        rx.Observable.create(new rx.Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(final Subscriber<? super Bitmap> subscriber) {
                try {
                    final Bitmap bitmap = GlideImageLoader.loadBitmap(imageUrl);
                    subscriber.onNext(bitmap);
                    AppConstants.iconBitmap = bitmap;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Load errors hide the progress dialog and show a message.
                    @Override
                    public void onError(Throwable e) {
                        progressHide();
                        showToast(e.getMessage());

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        progressHide();
                        startActivity(EditPicActivity.class,
                                EditPicActivity.createArgsWithViewMode(1, reEditAction, false,
                                        true, studyContent.getStudyContentId(), 2,
                                        studyContent.isColor()));
                    }
                });
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected StudyHistoryPresenter createPresenter() {
        return new StudyHistoryPresenter(this);
    }

    @Override
    protected void setListener() {

    }

    /**
     * Both the OCR result screen (request 10010) and StudyTagActivity (request 10011) may return
     * an edited model. It replaces studyContent and is passed on as this screen's result with pos.
     * A missing model or a result other than OK changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode && data != null) {
            if (requestCode == 10010) {
                StudyContentModel studyContentModel = (StudyContentModel) data.getSerializableExtra(StudyContentModel.class.getSimpleName());
                if (studyContentModel != null) {
                    studyContent = studyContentModel;
                    Intent intent = new Intent();
                    intent.putExtra("pos", position);
                    intent.putExtra(StudyContentModel.class.getSimpleName(), studyContent);
                    setResult(Activity.RESULT_OK, intent);
                }
            } else if (10011 == requestCode) {
                StudyContentModel studyContentModel = (StudyContentModel) data.getSerializableExtra(StudyContentModel.class.getSimpleName());
                if (studyContentModel != null) {
                    studyContent = studyContentModel;
                    Intent intent = new Intent();
                    intent.putExtra("pos", position);
                    intent.putExtra(StudyContentModel.class.getSimpleName(), studyContent);
                    setResult(RESULT_OK, intent);
                    //同时更新界面上的组名信息
                    setTitle(studyContentModel.getGroupName());
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Print and camera requests go through StudyHistoryDetailPermissions, which is given this
     * activity; the other buttons are handled here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlInsert:
                openInsertEditor();

                break;
            case R.id.rlOCr: {
                onOcrClicked();
                break;
            }
            case R.id.rlDownLoad:
                onDownloadClicked();

                break;
            case R.id.rlCrop:
                openEditPic();

                break;
            case R.id.ivDelete:
                // Deleting the whole record asks first in a cancelable dialog; only its yes button
                // calls deleteStudyContent.
                DialogUtils.showCancelableMessageDialog(StudyHistoryDetailActivity.this, getString(R.string.if_delete_study_history), new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        deleteStudyContent();
                    }
                }, true);

                break;
            case R.id.rlEditRemark: {
                // Action 2 and the current model open StudyTagActivity; its answer comes back in
                // onActivityResult as request 10011.
                Bundle data = new Bundle();
                data.putInt("action", 2);
                data.putSerializable(StudyContentModel.class.getSimpleName(), studyContent);
                startActivityForResult(StudyTagActivity.class, data, 10011);
                break;
            }
            case R.id.iv_back:
                finishUI();
                break;
            case R.id.iv_right1:
                StudyHistoryDetailPermissions.printWithLocationPermission(this);
            break;
            case R.id.cbEdit:
                toggleRemarkEdit();
                break;
            case R.id.btn_camera:
                StudyHistoryDetailPermissions.startCameraWithPermission(this);
                break;
            case R.id.imageView:
                openBigImage();
            default:
                break;
        }
    }

    /**
     * Three cases: a record not yet recognised starts OCR; a recognised record with no text loaded
     * is refreshed first; a recognised record with text opens the result screen at once.
     */
    private void onOcrClicked() {
        if (studyContent == null) {
            return;
        }
        if (!studyContent.isOCR()) {
            startOcr();
            return;
        }
        if (TextUtils.isEmpty(studyContent.getContent())) {
            // loadStudyContent(true) opens the result screen once the refreshed text has been
            // copied in, instead of building answer cards.
            loadStudyContent(true);
        } else {
            openOcrResult();
        }
    }

    /**
     * The checkbox switches remark editing. Checked moves the cursor to the end and shows the
     * keyboard; unchecked hides the keyboard and saves the remark if it changed. With no network
     * there is only a toast.
     */
    private void toggleRemarkEdit(){
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())){
            Toast.makeText(getApplicationContext(), getViewString(R.string.without_network_please_check_setting), Toast.LENGTH_SHORT).show();
            return;
        }
        if (editCheckBox.isChecked()){
            remarkEdit.setCursorVisible(true);
            remarkEdit.setFocusable(true);
            remarkEdit.setSelection(remarkEdit.getText().length());
            // Showing and hiding the keyboard are posted 100 ms later and skipped if the activity
            // has become inactive by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityInactivation()){
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null){
                            imm.showSoftInput(remarkEdit, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                }
            },100);

        }else {
            remarkEdit.setCursorVisible(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityInactivation()){
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null){
                            imm.hideSoftInputFromWindow(remarkEdit.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                    }
                }
            },100);

            final String remark = remarkEdit.getText().toString();
            // An unchanged remark sends no request, for example when editing is closed without
            // typing.
            if (remark.equals(studyContent.getRemark())){
                return;
            }

            // Unlike the save after OCR, this request carries no content, only id, remark, group,
            // user and the current OCR flag.
            UpdateStudyContentRequest request = new UpdateStudyContentRequest();
            request.id = studyContent.getStudyContentId();
            request.remark = remark;
            request.groupId = studyContent.getGroupId();
            request.userId = studyContent.getUserId();
            request.isOCR = studyContent.isOCR();
            LogUtils.log("request:"+request.toString());
            StudyApi.updateStudyContent(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
                @Override
                public void onError(int status, String message) {
                    if (isActivityInactivation()) {
                        return;
                    }
                    Toast.makeText(StudyHistoryDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(BaseResultEntity<Object> response) {
                    if (isActivityInactivation()) {
                        return;
                    }
                    if (response == null) {
                        Toast.makeText(StudyHistoryDetailActivity.this, "response is null", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Any non-null response is taken as done here: its result text is shown, the
                    // local remark updated and the result set.
                    Toast.makeText(StudyHistoryDetailActivity.this, response.result, Toast.LENGTH_SHORT).show();
                    studyContent.setRemark(remark);
                    Intent intent = new Intent();
                    intent.putExtra(StudyContentModel.class.getSimpleName(), studyContent);
                    intent.putExtra("pos", position);
                    setResult(Activity.RESULT_OK, intent);
                }
            }));
        }
    }

    /**
     * After the network check this only shows a "Not Supported" toast; nothing is downloaded.
     */
    private void onDownloadClicked() {
        if (!hasNetwork()) {
            showToast(getViewString(R.string.without_network_please_check_setting));
            return;
        }
        showToast("Not Supported");
    }

    /**
     * Fetches the record by id and copies labels, solutions, content, property and color into the
     * existing studyContent, keeping its other fields. With startOcr true it then opens the OCR
     * result screen; otherwise it loads each solution image and adds one card per image.
     */
    private void loadStudyContent(final boolean startOcr) {
        if (studyContent == null){
            return;
        }
        headProgressShow();
        GetStudyContentRequest request = new GetStudyContentRequest();
        request.id = studyContent.getStudyContentId();

        StudyApi.getStudyContent(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<StudyContentModel>>() {
            @Override
            public void onError(int status, String message) {
                if (isActivityInactivation()) {
                    return;
                }
                headProgressHide();
                Toast.makeText(StudyHistoryDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseResultEntity<StudyContentModel> response) {
                if (isActivityInactivation()) {
                    return;
                }
                headProgressHide();
                if (response == null) {
                    Toast.makeText(StudyHistoryDetailActivity.this, "data is null", Toast.LENGTH_SHORT).show();
                    return;
                }
                StudyContentModel newStudyContent = response.content;
                if (newStudyContent == null) {
                    Toast.makeText(StudyHistoryDetailActivity.this, "content is null", Toast.LENGTH_SHORT).show();
                    return;
                }
                studyContent.setLableIds(newStudyContent.getLableIds());
                studyContent.setSolutions(newStudyContent.getSolutions());
                studyContent.setContent(newStudyContent.getContent());
                studyContent.setStudyProperty(newStudyContent.getStudyProperty());
                studyContent.setColor(newStudyContent.isColor());

                //打开文字识别页
                if (startOcr) {
                    openOcrResult();
                    return;
                }

                final ArrayList<StudySolutionImageModel> solutions = studyContent.getSolutions();
                if (solutions != null){
                    // Each solution image is loaded on the io scheduler and emitted alone in a
                    // one-entry SparseArray keyed by its solution id, so onNext reads the id back
                    // with keyAt(0). An image that fails to load is skipped and the loop goes on,
                    // so cards keep list order minus the failures.
                    rx.Observable.create(new rx.Observable.OnSubscribe<SparseArray<Bitmap>>() {
                        @Override
                        public void call(Subscriber<? super SparseArray<Bitmap>> subscriber) {
                            for (StudySolutionImageModel solutionImageModel : solutions){
                                String imgUrl = OssUrlHelper.resolveOssUrlWithBucket(null, OssUrlHelper.studyPathOf(solutionImageModel.getImgSrc()));
                                try {
                                    final Bitmap bitmap = GlideImageLoader.loadBitmap(imgUrl);

                                    final SparseArray<Bitmap> bitmapSparseArray = new SparseArray<>();
                                    bitmapSparseArray.put(solutionImageModel.getSolutionId(), bitmap);
                                    subscriber.onNext(bitmapSparseArray);
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<SparseArray<Bitmap>>() {
                                @Override
                                public void onCompleted() {
                                    progressHide();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(SparseArray<Bitmap> bitmapSparseArray) {
                                    if (bitmapSparseArray == null){
                                        return;
                                    }
                                    final int solutionID = bitmapSparseArray.keyAt(0);
                                    Bitmap bitmap = bitmapSparseArray.get(solutionID);
                                    addMoreAnswerView(solutionID, bitmap);
                                }
                            });
                }
            }
        }));
    }

    /**
     * Opens NormalEditorActivity in "ACTION_INSERT_OCR" mode with a list of image URLs: the main
     * image first, then each solution image in list order, so two solutions give three URLs.
     */
    private void openInsertEditor() {
        if (studyContent == null) {
            return;
        }
        Intent editor = new Intent(this, NormalEditorActivity.class);
        editor.putExtra("action", "ACTION_INSERT_OCR");
        ArrayList<String> list = new ArrayList<>();
        list.add(OssUrlHelper.resolveOssUrl(OssUrlHelper.studyPathOf(studyContent.getImgSrc())));

        ArrayList<StudySolutionImageModel> solutions = studyContent.getSolutions();
        if (solutions != null){
            for (StudySolutionImageModel s : solutions) {
                list.add(OssUrlHelper.resolveOssUrl(OssUrlHelper.studyPathOf(s.getImgSrc())));
            }
        }
        editor.putExtra("list", list);
        editor.putExtra(AppConstants.typeKey, 4);
        startActivity(editor);
    }

    /**
     * Starts CameraPreviewActivity with this class as source and the record id. Intents that later
     * carry a solutionId are handled in the second branch of onNewIntent.
     */
    public void openCameraPreview() {
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.sourceKey, StudyHistoryDetailActivity.class.getSimpleName());
        bundle.putInt("studyContentId", studyContent.getStudyContentId());
        startActivity(CameraPreviewActivity.class, bundle);
    }

    /**
     * Checks the network, shows progress, loads the main image through Glide and hands the bitmap
     * to runOcr.
     */
    private void startOcr() {
        if (!hasNetwork()) {
            Toast.makeText(this, getViewString(R.string.without_network_please_check_setting), Toast.LENGTH_SHORT).show();
            return;
        }
        progressShow();
        Glide.with(this)
                .load(new UrlWithoutQueryKey(imageUrl))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        runOcr(resource);
                    }
                });
    }

    /**
     * Deletes this record on the server; ids holds its single id as a string, so id 57 is sent as
     * "57". On success the result carries only pos, without a model, and the screen closes.
     */
    private void deleteStudyContent() {
        if (studyContent == null){
            return;
        }
        progressShow(getViewString(R.string.loading));

        DeleteStudyContentRequest request = new DeleteStudyContentRequest();
        request.ids = String.valueOf(studyContent.getStudyContentId());

        StudyApi.deleteStudyContent(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int status, String message) {
                if (isActivityInactivation()) {
                    return;
                }
                progressHide();
                Toast.makeText(StudyHistoryDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseResultEntity<Object> response) {
                if (isActivityInactivation()) {
                    return;
                }
                progressHide();
                Toast.makeText(StudyHistoryDetailActivity.this, getViewString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("pos", position);
                setResult(RESULT_OK, intent);
                StudyHistoryDetailActivity.this.finishUI();
            }
        }));
    }

    /**
     * Called from DeleteConfirmListener after the user confirms. On success it removes the card
     * view, drops the first solution with that id from the model, sets the result and renumbers
     * the remaining cards. On failure it only shows the message.
     */
    void deleteSolution(final int solutionID, final View solutionView){
        DeleteStudyContentSolutionRequest request = new DeleteStudyContentSolutionRequest();
        request.solutionIds=String.valueOf(solutionID);
        StudyApi.deleteStudyContentSolution(request, new JsonResponseSubscriber<Object>(false) {
            @Override
            public void onFailure(int statusCode, String failureMessage) {
                super.onFailure(statusCode, failureMessage);
                showToast(failureMessage);
            }

            @Override
            public void onSuccess(Object userInfo) {
                imageContainer.removeView(solutionView);
                ArrayList<StudySolutionImageModel> solutions = studyContent.getSolutions();
                if (solutions!=null){
                    for (int i=0;i<solutions.size();i++){
                        StudySolutionImageModel solutionImageModel=solutions.get(i);
                        if (solutionImageModel.getSolutionId()==solutionID){
                            // The loop breaks right after this removal, so removing while indexing
                            // does not skip an element.
                            solutions.remove(solutionImageModel);
                            Intent intent = new Intent();
                            intent.putExtra(StudyContentModel.class.getSimpleName(), studyContent);
                            intent.putExtra("pos", position);
                            setResult(Activity.RESULT_OK, intent);
                            break;
                        }
                    }
                    // Titles are renumbered from the container's children and the count set to how
                    // many there are. Deleting card 2 of 3 leaves titles 1 and 2 and a count of 2,
                    // so the next added card is titled 3.
                    moreAnswerCount=0;
                    for (int i=0;i<imageContainer.getChildCount();i++){
                        moreAnswerCount=i+1;
                        TextView tvSolutionTitle = (TextView) imageContainer.getChildAt(i).findViewById(R.id.tv_solution_title);
                        tvSolutionTitle.setText(getViewString(R.string.study_msg_more_answer, String.valueOf(moreAnswerCount)));
                    }
                }
            }
        });

    }

    public boolean hasNetwork() {
        return NetworkUtils.isNetworkAvailable(getApplicationContext());
    }

    /**
     * Handles intents delivered to this running screen. From EditPicActivity the edited main image
     * arrives in AppConstants.thumbnailBitmap. Any other intent with a solutionId of 0 or more and
     * a live thumbnail adds a new extra answer.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String source = intent.getStringExtra(AppConstants.sourceKey);
        if (EditPicActivity.class.getSimpleName().equals(source)){
            // A null thumbnailBitmap means no image was handed back, so there is nothing to show.
            if (AppConstants.thumbnailBitmap == null){
                return;
            }
            // A copy is kept and the shared bitmap is recycled and cleared, so the view shows a
            // bitmap that nothing else holds.
            Bitmap bitmap = AppConstants.thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (AppConstants.thumbnailBitmap != null){
                AppConstants.thumbnailBitmap.recycle();
                AppConstants.thumbnailBitmap = null;
            }
            imageView.setImageBitmap(bitmap);
            // The rotation extra defaults to -1 when absent; the presenter saves the edited image
            // with the record and that value.
            int imgRotation = intent.getIntExtra("rotation", -1);
            mvpPresenter.saveEditedImage(studyContent, bitmap, imgRotation);
        }else if (imageContainer != null){
            int solutionID = intent.getIntExtra("solutionId", -1);
            String objKey = intent.getStringExtra("objKey");
            // solutionId defaults to -1, so an intent without it adds nothing.
            if (solutionID>=0 && AppConstants.thumbnailBitmap!=null && !AppConstants.thumbnailBitmap.isRecycled()){
                ArrayList<StudySolutionImageModel> solutions = studyContent.getSolutions();
                if (solutions == null) {
                    solutions = new ArrayList<>();
                    studyContent.setSolutions(solutions);
                }
                StudySolutionImageModel solutionImageModel = new StudySolutionImageModel();
                // The new model gets the id through setSolutionId, so deleteSolution can find it.
                solutionImageModel.setSolutionId(solutionID);
                solutionImageModel.setImgSrc(objKey);
                solutions.add(solutionImageModel);
                showToast(getString(R.string.add_success));
                // The card gets a copy, and the shared thumbnail is recycled once it has been
                // copied.
                Bitmap bitmap = AppConstants.thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true);
                AppConstants.thumbnailBitmap.recycle();
                addMoreAnswerView(solutionID, bitmap);
            }
        }
    }

    @Override
    protected void setDataToView() {
        Analytics.logEvent("E1Q_004");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are handed on to StudyHistoryDetailPermissions together with this
        // activity.
        StudyHistoryDetailPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Only true scrolls to the bottom; false does nothing.
     */
    private void scrollToBottom(boolean scrollBottom){
        if (scrollBottom){
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Prepares the print list on the io scheduler. It clears earlier network entries from
     * StudyImageDBModel and saves the main image with a has-more-answers flag and the record's
     * property JSON. It then saves each solution image as a second image by index with the total
     * count, and finally opens PrintListPreviewActivity.
     */
    void doPrint() {
        progressShow();

        final StudyContentModel content = studyContent;
        final String imagePath = OssUrlHelper.resolveOssUrl(OssUrlHelper.studyPathOf(content.getImgSrc()));
        rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                try {
                    StudyImageDBModel.deleteList(StudyImageDBModel.getNetList());
                    final Bitmap bitmap = GlideImageLoader.loadBitmap(imagePath);

                    final ArrayList<StudySolutionImageModel> solutions = content.getSolutions();
                    // Two solutions, for example, give hasMoreAnswer true and second images at
                    // indexes 0 and 1, each given a size of 2.
                    boolean hasMoreAnswer = solutions != null && solutions.size() > 0;
                    StudyImageDBModel imageDB = new StudyImageDBModel();
                    imageDB.setHasMoreAnswer(hasMoreAnswer);
                    imageDB.setAttrJson(content.getStudyProperty());
                    imageDB.doSaveFromNet(bitmap, 0);

                    if (solutions != null){
                        for (int i=0; i<solutions.size();i++){
                            String imageUrl = OssUrlHelper.resolveOssUrl(OssUrlHelper.studyPathOf(solutions.get(i).getImgSrc()));
                            // A solution bitmap that comes back null is skipped, but a load that
                            // throws ends the whole job in onError, so no preview opens.
                            Bitmap solutionBitmap = GlideImageLoader.loadBitmap(imageUrl);
                            if (solutionBitmap != null) {
                                imageDB = new StudyImageDBModel();
                                imageDB.setSecondImageSize(solutions.size());
                                imageDB.doSaveSecondImage(solutionBitmap, 0, i);
                            }
                        }
                    }
                    subscriber.onNext(true);
                } catch (final ExecutionException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors hide the progress dialog and show a message.
                    @Override
                    public void onError(Throwable e) {
                        progressHide();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Boolean bitmap) {
                        progressHide();
                        startActivity(PrintListPreviewActivity.class, PrintListPreviewActivity.bundleForEditor());
                    }
                });
    }

    /**
     * Finishes a modify: it hides progress, shows a confirmation and sets the result with the
     * current model and pos.
     */
    public void onModifySuccess() {
        progressHide();
        showToast(getViewString(R.string.modify_success));
        Intent intent = new Intent();
        intent.putExtra(StudyContentModel.class.getSimpleName(), studyContent);
        intent.putExtra("pos", position);
        setResult(RESULT_OK, intent);
    }

    /**
     * Opens BigImageActivity with the main image URL and animates the image view as the shared
     * element named "big_image".
     */
    private void openBigImage(){
        Intent intent = new Intent(this, BigImageActivity.class);
        intent.putExtra("image", OssUrlHelper.resolveOssUrlWithBucket(null, OssUrlHelper.studyPathOf(studyContent.getImgSrc())));
        ActivityOptions compat = ActivityOptions.makeSceneTransitionAnimation(this, imageView, "big_image");
        ContextCompat.startActivity(this, intent, compat.toBundle());
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Dialog shown when camera permission is refused.
     */
    void showCameraPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_camera_dialog_msg));
    }

    /**
     * Dialog shown when the location and Bluetooth permissions needed for printing are refused.
     */
    void showLocationPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }
}
