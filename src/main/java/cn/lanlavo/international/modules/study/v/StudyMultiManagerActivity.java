/*
 * Shows the study images stored in the database as a three-column grid with a header, and lets the
 * user add photos, edit one photo, reorder or delete photos, pick photos for a puzzle, upload and
 * tag them, or open print preview. The grid is loaded from StudyImageDBModel in findViewById and
 * reloaded in onResume, onNewIntent and whenever a batch finishes. The grid has three modes:
 * normal, delete/drag and select. Tapping or long-pressing an item changes what happens depending
 * on the mode the adapter is in. imageProcessor imports picked URIs and uploads images, then
 * reports back through the ImagePickView callbacks. Those callbacks are posted through the handler
 * or the RecyclerView and return early once the activity is inactive.
 */
package cn.lanlavo.international.modules.study.v;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.AppConfig;
import app.preview.ImagePickView;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.print.v.PrintListPreviewActivity;
import cn.lanlavo.international.modules.puzzle.view.StudyPuzzleActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.modules.study.CameraPreviewActivity;
import cn.lanlavo.international.modules.study.adapter.StudyMultiManagerAdapter;
import cn.lanlavo.international.modules.study.m.ImgAttrRequest;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.modules.study.presenter.impl.ImageImportPresenter;
import cn.lanlavo.international.utils.IntentUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import drag.DragSelectHelper;
import drag.DragSelectListener;
import contract.ImageProcessor;
import mvp.base.BasePresenter;
import toast.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑照片，打印预览
 */
public class StudyMultiManagerActivity extends MvpActivity implements ImagePickView, DragSelectListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private StudyMultiManagerAdapter adapter;
    private TextView completeText;
    private ImageView backButton;
    private View jigsawButton;
    private GridLayoutManager layoutManager;
    private TextView noticeText;
    private TextView puzzleNoticeText;
    private DragSelectHelper dragCallback;
    private ActivityHandler handler;
    /**
     * Adapter position of the image sent to StudyOcrActivity; when the edited copy comes back, it
     * replaces the item at this same position, so the list must not change in between.
     */
    private int currentIndex = 0;

    /**
     * Created in initData and first used at the end of findViewById, so initData has to run before
     * findViewById.
     */
    ImageProcessor imageProcessor;
    private List<Uri> imageUris;
    private ImageView selectAllButton;
    private View goToJigsawView;

    /**
     * Never read or written in this class.
     */
    private boolean isModified = false;

    /**
     * Short-circuits: while images are still processing, only the processing toast shows and the
     * database count is not queried.
     */
    private boolean isBusy() {
        return isProcessing() || hasNoImages();
    }

    /**
     * Counts rows in the database, not adapter items, and shows the "take or choose photos" toast
     * when the count is zero.
     */
    private boolean hasNoImages() {
        int count = StudyImageDBModel.getCount();
        if (count < 1) {
            ToastUtils.showMessage(mContext, getString(R.string.please_take_picture_or_choose_photos));
            return true;
        }
        return false;
    }

    private boolean isProcessing() {
        if (imageProcessor.hasPendingImages()) {
            ToastUtils.showMessage(mContext, getString(R.string.image_processing));
            return true;
        }
        return false;
    }

    private void openCamera() {
        if (isProcessing()) {
            return;
        }
        // 减去头部视图
        int count = adapter.getItemCount() - 1;
        // Caps the set at nine images. With nine images the adapter holds ten items including the
        // header, so count is 9 and the camera is refused.
        if (count >= 9) {
            showToast(getViewString(R.string.study_multi_mode_limited_notice, 9));
            return;
        }
        // Marks this activity's result as OK before leaving for the camera, so the caller sees OK
        // even if the user adds nothing.
        setResult(Activity.RESULT_OK);
        Bundle arguments = new Bundle();
        arguments.putInt("captureMode", 2);
        startActivityForResult(CameraPreviewActivity.class, arguments, 100);
    }

    /**
     * Leaves whichever edit mode is active. Select mode is the puzzle picker; here the header
     * notices and back button are restored and select-all is cleared. Otherwise the grid is in
     * delete/drag mode; here dragging is disabled and the current order is saved to the database.
     */
    private void exitEditMode() {
        if (adapter.isSelectMode()) {
            adapter.exitSelectMode();
            jigsawButton.setVisibility(View.GONE);
            completeText.setText(getString(R.string.complete));
            completeText.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            puzzleNoticeText.setVisibility(View.GONE);
            noticeText.setVisibility(View.VISIBLE);
            selectAllButton.setSelected(false);
        } else {
            adapter.setDeleteMode(false);
            dragCallback.setDragEnabled(false);
            completeText.setVisibility(View.GONE);
            completeText.setText(getString(R.string.complete));
            List<StudyImageDBModel> data = adapter.getData();
            // 保存图片顺序到 DB
            for (int i = 0; i < data.size(); i++) {
                StudyImageDBModel model = data.get(i);
                // Saves the displayed order into the database. An item dragged from position 0 to
                // position 2 gets imageIndex 2, and its selection flag is cleared on the same
                // update.
                model.setImageIndex(i);
                model.setSelected(false);
                model.doUpdateById();
            }
        }
    }

    /**
     * Switches the adapter to select mode for the puzzle. The complete button now reads "cancel",
     * and pressing it calls exitEditMode to undo this.
     */
    private void enterEditMode() {
        completeText.setVisibility(View.VISIBLE);
        completeText.setText(getString(R.string.cancel));
        adapter.setSelectMode();
        jigsawButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        puzzleNoticeText.setVisibility(View.VISIBLE);
        noticeText.setVisibility(View.GONE);

    }


    @Override
    public List<StudyImageDBModel> getImages() {
        return adapter.getData();
    }


    /**
     * Builds one ImgAttrRequest per image from its object key, attributes and colour flag, and
     * opens StudyTagActivity with action 4. At the first image not yet uploaded, it shows a retry
     * toast and stops adding requests. The requests collected before that point are still passed
     * on.
     */
    private void launchTagActivity() {
        List<StudyImageDBModel> data = adapter.getData();
        if (data == null || data.size() < 1) {
            return;
        }
        Intent tagIntent = new Intent(this, StudyTagActivity.class);
        tagIntent.putExtra("action", 4);
        ArrayList<ImgAttrRequest> requests = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            StudyImageDBModel model = data.get(i);
            if (!model.isUploaded()) {
                showToast(getString(R.string.img_upload_failed_retry));
                break;
            }
            ImgAttrRequest imgAttrRequest = new ImgAttrRequest();
            imgAttrRequest.imgSrc = model.getObjKey();
            imgAttrRequest.studyProperty = model.getAttrJson();
            imgAttrRequest.isColor = model.isColor();
            requests.add(imgAttrRequest);
        }
        tagIntent.putExtra("ImgAttrRequestList", requests);
        tagIntent.putExtra("isOCR", false);
        startActivityForResult(tagIntent, 101);
    }

    private void processMessage(Message msg) {
    }

    public void openPrintPreview() {
        Intent printIntent = new Intent(this, PrintListPreviewActivity.class);
        printIntent.putExtra("LAST_ACTIVITY_TYPE", 1);
        startActivity(printIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result other than RESULT_OK is ignored, including a cancelled camera or editor.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == 100) {
            // A camera result without data means the images were already stored, so the grid is
            // simply reloaded from the database.
            if (data == null) {
                List<StudyImageDBModel> studyImageDBModelList = StudyImageDBModel.getListDefault();
                adapter.setNewData(studyImageDBModelList);
                return;
            }
            imageUris = IntentUtils.getPickedUris(data);
            // The cast only works if getPickedUris returns an ArrayList; any other List type would
            // throw ClassCastException here.
            ArrayList<Uri> imageList = (ArrayList<Uri>) imageUris;
            imageProcessor.addImages(imageList);
        } else if (requestCode == 102) {// 点击单张照片进入裁剪旋转模式后、点击完成回来
            if (data != null) {
                StudyImageDBModel studyImageDBModel = (StudyImageDBModel) data.getSerializableExtra(StudyImageDBModel.class.getSimpleName());
                if (studyImageDBModel != null) {
                    adapter.setData(currentIndex, studyImageDBModel);
                }
            }
        }
    }

    @Override
    public void showImages(final List<StudyImageDBModel> images) {
        // Posted to the RecyclerView so the adapter is changed on the main thread. The adapter is
        // skipped if the activity has become inactive.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                adapter.addData(images);
                setResult(Activity.RESULT_OK);
                adapter.notifyDataSetChanged();
                // Scrolls to the position equal to the number of images just added, counted with
                // the header at position 0.
                recyclerView.scrollToPosition(images.size());
            }
        });
    }

    @Override
    public void onUploadFailed(String message) {
        showToast(message);
        // Leaves upload mode so that long-press can enter delete mode again.
        adapter.setUploadMode(false);
    }

    @Override
    public void onImageImported(final int position, final boolean done) {
        if (handler != null) {
            // Goes through the handler so the UI is updated on the handler's thread. The handler
            // is null after onDestroy, which drops late callbacks.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityInactivation()) {
                        return;
                    }
                    recyclerView.smoothScrollToPosition(position);
                    adapter.notifyItemChanged(position);
                    // On the last import, the grid is reloaded from the database so it shows the
                    // stored rows, not the in-memory items.
                    if (done) {
                        ToastUtils.showMessage(mContext, getString(R.string.image_process_complete));
                        List<StudyImageDBModel> defaultList = StudyImageDBModel.getListDefault();
                        adapter.setNewData(defaultList);
                    }
                }
            });

        }
    }

    @Override
    public List<Uri> getSelectedUris() {
        return imageUris;
    }

    @Override
    public void onImageUploaded(final int position, final boolean isFullUpload) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Only positions strictly between the first and last visible items are redrawn.
                // For example, with items 3 to 11 visible, positions 4 to 10 are refreshed.
                if (position > firstVisibleItemPosition && position < lastVisibleItemPosition) {
                    adapter.notifyItemChanged(position);
                }
                // Once every image is uploaded, upload mode ends and tagging starts with the
                // uploaded object keys.
                if (isFullUpload) {
                    adapter.setUploadMode(false);
                    launchTagActivity();
                }
            }
        });
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Called by DragSelectHelper while dragging in delete mode. The new order is written to
        // the database only in exitEditMode.
        adapter.moveItem(fromPosition, toPosition);
    }

    @Override
    public void enterUploadMode() {
        adapter.setUploadMode(true);
    }

    @Override
    public void onDragFinished() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_study_multi_manager;
    }

    @Override
    public void onDragStarted() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        setTitle(getString(R.string.study_multi_edit));

        // In QA debug builds, long-pressing the title wipes every stored image and empties the
        // grid.
        if (AppConfig.isQaDebug()) {
            layoutTitle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    StudyImageDBModel.doDeleteAll();
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    showToast("DEBUG DELETE");
                    setResult(Activity.RESULT_OK);
                    return false;
                }
            });
        }

        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        completeText = (TextView) findViewById(R.id.tv_complete);
        completeText.setVisibility(View.GONE);
        completeText.setText(getString(R.string.complete));
        completeText.setTextColor(getResources().getColor(R.color.c_303030));
        completeText.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.iv_back);
        jigsawButton = findViewById(R.id.flJigsaw);
        jigsawButton.setOnClickListener(this);
        jigsawButton.setVisibility(View.GONE);

        selectAllButton = (ImageView) findViewById(R.id.iv_all);
        selectAllButton.setSelected(false);
        selectAllButton.setOnClickListener(this);

        goToJigsawView = findViewById(R.id.goToJigsaw);
        goToJigsawView.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rvList);
        // Three columns. The inflated header is added to the adapter below, so adapter positions
        // are shifted by one compared with the database list.
        layoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(layoutManager);
        List<StudyImageDBModel> data = StudyImageDBModel.getListDefault();
        adapter = new StudyMultiManagerAdapter(data);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);// 不要动画
        View headView = getLayoutInflater().inflate(R.layout.include_head_study_multi_manager, recyclerView, false);
        adapter.addHeaderView(headView);
        noticeText = (TextView) headView.findViewById(R.id.tv_notice);
        puzzleNoticeText = (TextView) headView.findViewById(R.id.tv_puzzle_notice);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                                // Toggles one item. It then sets the select-all
                                                // button from the adapter, so selecting the last
                                                // unselected item turns the button on.
                                                private void toggleSelectItem(int position) {
                                                    StudyImageDBModel im = adapter.getItem(position);
                                                    adapter.toggleSelect(position);
                                                    selectAllButton.setSelected(adapter.isAllSelected());
                                                }

                                                @Override
                                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                                    switch (view.getId()) {
                                                        case R.id.btnImage:
                                                            if (StudyMultiManagerActivity.this.adapter.isSelectMode()) {
                                                                toggleSelectItem(position);
                                                            } else if (StudyMultiManagerActivity.this.adapter.isNormalMode()) {
                                                                StudyImageDBModel data = StudyMultiManagerActivity.this.adapter.getItem(position);
                                                                if (data != null) {
                                                                    // An empty processed path means the image has not
                                                                    // been processed yet, so the editor is not opened.
                                                                    if (TextUtils.isEmpty(data.getImageDataProcessPath())) {
                                                                        showToast(getString(R.string.image_processing));
                                                                    } else {
                                                                        openOcrEditor(position);
                                                                    }
                                                                }
                                                            }
                                                            break;
                                                        case R.id.btnDelete:
                                                            // The delete button deletes only in delete mode; in
                                                            // select mode it acts as a tap that toggles
                                                            // selection.
                                                            if (StudyMultiManagerActivity.this.adapter.isDeleteMode()) {
                                                                StudyMultiManagerActivity.this.adapter.deleteItem(position);
                                                                setResult(Activity.RESULT_OK);
                                                            }else if(StudyMultiManagerActivity.this.adapter.isSelectMode()){
                                                                toggleSelectItem(position);
                                                            }
                                                            break;

                                                    }
                                                }
                                            }
        );
        dragCallback = new DragSelectHelper(this);
        // Dragging stays off until a long-press enters delete mode. The ItemTouchHelper is
        // attached now, but DragSelectHelper ignores drags until then.
        dragCallback.setDragEnabled(false);
        (new ItemTouchHelper(dragCallback)).attachToRecyclerView(recyclerView);
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
                                                    @Override
                                                    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
                                                        // Long-press does nothing during upload. Otherwise
                                                        // it enters delete/drag mode and hides the puzzle
                                                        // button. The listener returns false in both cases.
                                                        if (StudyMultiManagerActivity.this.adapter.isUploadMode()) {
                                                            return false;
                                                        }
                                                        if (!StudyMultiManagerActivity.this.adapter.isDeleteMode()) {
                                                            jigsawButton.setVisibility(View.GONE);
                                                            StudyMultiManagerActivity.this.adapter.setDeleteMode(true);
                                                            dragCallback.setDragEnabled(true);
                                                            completeText.setVisibility(View.VISIBLE);
                                                            completeText.setText(getString(R.string.complete));
                                                        }
                                                        return false;
                                                    }
                                                }
        );
        findViewById(R.id.btnCapture).setOnClickListener(this);
        findViewById(R.id.btnPrint).setOnClickListener(this);
        findViewById(R.id.btnAdd).setOnClickListener(this);
        findViewById(R.id.btnJigsaw).setOnClickListener(this);

        // Starts importing whatever imageProcessor takes from this view. That includes the URIs
        // read from the "ImageList" extra in initData, which getSelectedUris returns.
        imageProcessor.addImagesFromView();
    }

    /**
     * Flips the select-all button and applies its new state to every item, so pressing it once
     * while all are selected clears them all.
     */
    private void toggleSelectAll() {
        selectAllButton.setSelected(!selectAllButton.isSelected());
        adapter.selectAll(selectAllButton.isSelected());
    }

    private void openJigsawPuzzle() {
        ArrayList<String> selectedPathList = adapter.getSelectedPaths();
        // The puzzle needs at least one selected image; if none is selected, it shows a toast
        // instead.
        if (selectedPathList == null || selectedPathList.size() < 1) {
            showToast(getString(R.string.please_choose_image));
            return;
        }
        // The path list is copied before being passed, and selection is cleared after the puzzle
        // starts. The onResume that follows therefore finds no selected paths to restore.
        startActivity(StudyPuzzleActivity.class, StudyPuzzleActivity.createArguments(new ArrayList<>(selectedPathList)));
        adapter.selectAll(false);
        selectAllButton.setSelected(false);
    }


    private void openOcrEditor(int imageIndex) {
        // The position is stored so onActivityResult can put the edited model back at the same
        // index for request 102. Action 1 makes StudyOcrActivity just finish on completion.
        currentIndex = imageIndex;
        Bundle bundle = new Bundle();
        StudyImageDBModel item = adapter.getData().get(currentIndex);
        bundle.putSerializable(StudyImageDBModel.class.getSimpleName(), item);
        bundle.putInt("action", 1);
        startActivityForResult(StudyOcrActivity.class, bundle, 102);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Picked URIs passed in by the caller. getSelectedUris returns them, and they are replaced
        // by the camera result in onActivityResult.
        imageUris = intent.getParcelableArrayListExtra("ImageList");
        handler = new ActivityHandler(this);
        imageProcessor = new ImageImportPresenter(this, mContext);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setDataToView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_all:
                toggleSelectAll();
                break;
            case R.id.tv_complete:
                // The complete/cancel button leaves whichever mode is active, select or
                // delete/drag.
                exitEditMode();
                break;
            case R.id.btnCapture:
                StatisticsReporter.report("113");
                openCamera();
                break;
            case R.id.btnAdd:
                StatisticsReporter.report("114");
                // Upload, puzzle mode and print are all blocked while images are processing or
                // when the database holds no images.
                if (isBusy()) {
                    return;
                }
                imageProcessor.uploadImages();
                break;
            case R.id.btnJigsaw:
                StatisticsReporter.report("115");
                if (isBusy()) {
                    return;
                }
                enterEditMode();
                break;
            case R.id.btnPrint:
                StatisticsReporter.report("116");
                if (isBusy()) {
                    return;
                }
                openPrintPreview();
                break;
            case R.id.goToJigsaw:
                openJigsawPuzzle();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending callbacks and nulls the handler, so the import and upload callbacks above
        // stop posting.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        List<StudyImageDBModel> defaultList = StudyImageDBModel.getListDefault();
        if (adapter != null) {
            adapter.setNewData(defaultList);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);// 滚到底部
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<StudyImageDBModel> defaultList = StudyImageDBModel.getListDefault();
        // Selection is read from the old adapter data before it is replaced. It is then restored
        // by matching each reloaded row's processed path, so the selection survives the reload.
        ArrayList<String> previousPathList = adapter.getSelectedPaths();
        if (previousPathList != null && !previousPathList.isEmpty()) {
            for (StudyImageDBModel item : defaultList) {
                item.setSelected(previousPathList.contains(item.getImageDataProcessPath()));
            }
        }
        adapter.setNewData(defaultList);

    }

    @Override
    public int getImageCount() {
        // Includes the header view, which is why openCamera subtracts one.
        return adapter.getItemCount();
    }

    /**
     * Holds the activity only through a WeakReference, so pending messages do not keep a destroyed
     * activity alive. Messages are forwarded only while the activity still exists.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<StudyMultiManagerActivity> activityRef;

        public ActivityHandler(StudyMultiManagerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StudyMultiManagerActivity activity = activityRef.get();
            if (activity != null) {
                activity.processMessage(msg);
            }
        }
    }
}
