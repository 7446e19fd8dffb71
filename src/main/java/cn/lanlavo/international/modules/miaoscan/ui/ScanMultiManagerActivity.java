/*
 * Shows the stored scan images in a three-column grid with a header row, and gives that list to
 * two presenters: a StudyImagePresenter for capture, export, OCR and print work, and a
 * ScanSavePresenter for saving the whole set. Tapping a tile either toggles its selection or opens
 * the editor. A long press switches the adapter into a drag-to-reorder mode, and the complete
 * button leaves that mode and writes the new order back to the database. Long tasks show a
 * progress indicator, and the presenter callbacks at the bottom of the class hide it again, either
 * on the UI thread or posted to it. The fields contentId, groupId and selectedPosition carry state
 * between launching the camera or editor and handling their results.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.miaoscan.ScanMainActivity;
import cn.lanlavo.international.modules.miaoscan.adapter.ScanMultiManagerAdapter;
import cn.lanlavo.international.modules.miaoscan.m.ScanContentModel;
import cn.lanlavo.international.modules.miaoscan.m.ScanListRefreshEvent;
import cn.lanlavo.international.modules.miaoscan.ui.print.ScanPrintPreviewActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.modules.study.CameraPreviewActivity;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.IntentUtils;
import app.AppConfig;
import app.config3.AppConstants;
import drag.DragSelectHelper;
import drag.DragSelectListener;
import eventbus.EventBusHelper;
import mvp.base.BasePresenter;
import app.scan.ScanSavePresenter;
import app.scan.StudyImagePresenter;
import scanpresenter.StudyImageView;
import app.scan.view.ImageSelectView;
import app.scan.view.ScanContentView;
import toast.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for both presenters through ImageSelectView and ScanContentView, and receives
 * drag-reorder events through DragSelectListener.
 */
public class ScanMultiManagerActivity extends MvpActivity implements ImageSelectView, DragSelectListener,
        View.OnClickListener, ScanContentView {
    private RecyclerView recyclerView;
    private ScanMultiManagerAdapter adapter;
    /**
     * Uris most recently handed in by the launching intent or by the camera result;
     * getSelectedUris returns this list to the presenter.
     */
    private List<Uri> imageUris;
    StudyImageView imageProcessor;
    private TextView completeText;
    private View goToJigsawView;
    private ImageView backView;
    private View jigsawView;//拼图
    private ImageView selectAllView;
    private DragSelectHelper dragHelper;//长按拖拽排序
    private ImageView saveView;
    private ScanSavePresenter contentPresenter;
    /**
     * Grid position of the image sent to the editor, so the edited model returned under request
     * code 102 replaces the right tile.
     */
    private int selectedPosition = 0;
    /**
     * A value of -1 means no saved content yet. It is filled in by showContent after the first
     * save, or taken from an edited model, and then reused for later saves and editor launches.
     */
    private long contentId = -1;
    /**
     * Only used to post work from setSelectable onto the main thread; it is cleared in onDestroy
     * so later posts are dropped.
     */
    private ActivityHandler handler;
    private GridLayoutManager layoutManager;
    private int groupId=0;
    private boolean selectionMode=false;

    /**
     * The processing check runs first and || stops at the first true result, so only one toast
     * appears. If images are still processing, the empty-list message is not shown.
     */
    private boolean isBusy() {
        return isImageProcessing() || hasNoImages();
    }

    private boolean hasNoImages() {
        // Reads the count from the database, not from the adapter, so it reflects stored images
        // even before the grid refreshes.
        if (StudyImageDBModel.getCount() < 1) {
            ToastUtils.showMessage(mContext, getString(R.string.please_take_picture_or_choose_photos));
            return true;
        }
        return false;
    }

    private boolean isImageProcessing() {
        if (imageProcessor.hasPendingScans()) {
            ToastUtils.showMessage(mContext, getString(R.string.image_processing));
            return true;
        }
        return false;
    }

    /**
     * The complete button is shared by two states. In multi-select it clears the selection and
     * restores the back button. Otherwise it ends drag-reorder mode and persists the order the
     * user dragged into.
     */
    private void exitSelectionMode() {
       if (adapter.isMultiSelectMode()) {
           adapter.resetSelection();
           jigsawView.setVisibility(View.GONE);
           completeText.setText(getString(R.string.complete));
           completeText.setVisibility(View.GONE);
           backView.setVisibility(View.VISIBLE);
       }else{
           saveView.setVisibility(View.VISIBLE);
           adapter.setMode(false);
           dragHelper.setDragEnabled(false);

           completeText.setVisibility(View.GONE);
           completeText.setText(getString(R.string.complete));

           // Each image's stored index is rewritten to its current grid position and its selected
           // flag is cleared. For example, after dragging the third tile to the front, the rows
           // are saved with indices 0, 1, 2 in their new order, so the next getListDefault load
           // keeps that order.
           List<StudyImageDBModel> list = adapter.getData();
           StudyImageDBModel imageModel;
           for (int i = 0; i < list.size(); i++) {
               imageModel = list.get(i);
               imageModel.setImageIndex(i);
               imageModel.setSelected(false);
               imageModel.doUpdateById();
           }
       }
    }

    /**
     * The PDF and image choices start presenter work behind a progress indicator, and the
     * presenter later reports back through showPath or showFileError. The word choice only shows a
     * toast, and the txt choice does nothing.
     */
    private void showExportDialog(){
        ExportOptionsDialog.newInstance(2)
                .setListener(new ExportOptionsDialog.ExportActionListener() {
                    @Override
                    public void onPdfClick() {
                        progressShow();
                        imageProcessor.showImageModels(getImageList());
                    }

                    @Override
                    public void onWordClick() {
                        showToast("clickWord");
                    }

                    @Override
                    public void onImageClick() {
                        progressShow();
                        imageProcessor.showSavedImages(getImageList());
                    }

                    @Override
                    public void onTxtClick() {
                    }

                }).show(getSupportFragmentManager(), ExportOptionsDialog.class.getSimpleName());
    }

    /**
     * Saves every tile, not only the selected ones, under the current group and contentId. The
     * presenter answers with showContent or showSavedContent, which hide the progress indicator.
     */
    private void saveAll() {
        progressShow();
        contentPresenter.saveScanContents(mContext, groupId, contentId,adapter.getData());
    }

    /**
     * Packs the same "contentId" and "groupId" keys that initData reads back from the intent.
     */
    public static Bundle buildArguments(long contentId, int groupId) {
        Bundle bundle = new Bundle();
        bundle.putLong("contentId", contentId);
        bundle.putInt("groupId", groupId);
        return bundle;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private void handleActivityMessage(Message msg) {

    }

    /**
     * The minus one discounts the header view added to the adapter, so the limit counts images
     * only. For example, a header plus 9 images gives 9 >= 9, and the limit notice appears instead
     * of the camera.
     */
    public void startCapture() {
        if (isImageProcessing()) {
            return;
        }
        //照片剩余张数
        if (adapter.getItemCount() - 1 >= 9) {
            String msg = getViewString(R.string.scan_multi_mode_limited_notice, 9);
            showToast(msg);
            return;
        }
        // Marks the result as changed before leaving, so the caller refreshes even if the camera
        // returns nothing.
        setResult(RESULT_OK);

        Bundle bundle = new Bundle();
        bundle.putInt("captureMode", 2);
        bundle.putString(AppConstants.sourceKey, ScanMainActivity.class.getSimpleName());
        bundle.putLong("contentId", contentId);
        // Request code 100 sends the result to the capture branch of onActivityResult.
        startActivityForResult(CameraPreviewActivity.class, bundle, 100);
    }

    @Override
    protected void findViewById() {
        // Relies on initData having created imageProcessor before this runs, because the last
        // statement of this method calls into it.
        contentPresenter = new ScanSavePresenter(this);
        setTitle(getString(R.string.scan_multi_edit));

        saveView = (ImageView) findViewById(R.id.iv_complete);
        saveView.setImageResource(R.drawable.nav_save_normal);
        saveView.setVisibility(View.VISIBLE);
        saveView.setOnClickListener(this);

        // In QA debug builds, a long press on the title wipes every stored image and empties the
        // grid.
        if (AppConfig.isQaDebug()) {
            layoutTitle.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    StudyImageDBModel.doDeleteAll();
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    showToast("DEBUG DELETE");
                    setResult(RESULT_OK);
                    return false;
                }
            });
        }

        completeText = (TextView) findViewById(R.id.tv_complete);
        completeText.setVisibility(View.GONE);
        completeText.setText(getString(R.string.complete));
        completeText.setOnClickListener(this);

        backView = (ImageView) findViewById(R.id.iv_back);
        jigsawView = findViewById(R.id.flJigsaw);
        jigsawView.setOnClickListener(this);
        jigsawView.setVisibility(View.GONE);

        selectAllView = (ImageView) findViewById(R.id.iv_all);
        selectAllView.setSelected(false);
        selectAllView.setOnClickListener(this);

        goToJigsawView = findViewById(R.id.goToJigsaw);
        goToJigsawView.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rvList);
        layoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(layoutManager);
        List<StudyImageDBModel> list = StudyImageDBModel.getListDefault();
        adapter = new ScanMultiManagerAdapter(list);
        recyclerView.setAdapter(adapter);
        // With item animations turned off, frequent notifyItemChanged calls during processing do
        // not flicker.
        recyclerView.setItemAnimator(null);

        View headView = getLayoutInflater().inflate(R.layout
                .include_head_study_multi_manager, recyclerView, false);
        adapter.addHeaderView(headView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btnImage:
                        // What a tap on a tile does depends on the adapter mode. In multi-select
                        // it toggles the tile. In normal mode it opens the editor, but only after
                        // the processed image path exists; until then it shows the
                        // still-processing message.
                        if (ScanMultiManagerActivity.this.adapter.isMultiSelectMode()) {
                            toggleSelection(position);
                        } else if (ScanMultiManagerActivity.this.adapter.isNormalMode()) {
                            StudyImageDBModel dbModel = ScanMultiManagerActivity.this.adapter.getItem(position);
                            if (dbModel != null) {
                                if (TextUtils.isEmpty(dbModel.getImageDataProcessPath())) {
                                    showToast(getString(R.string.image_processing));
                                } else {
                                    openEditor(position);
                                }
                            }
                        }
                        break;
                    // Deletion happens only in delete mode, and it sets RESULT_OK so the caller
                    // knows the stored set changed.
                    case R.id.btnDelete:
                        if (ScanMultiManagerActivity.this.adapter.isDeleteMode()) {
                            ScanMultiManagerActivity.this.adapter.deleteItem(position);
                            ScanMultiManagerActivity.this.setResult(RESULT_OK);
                        } else if (ScanMultiManagerActivity.this.adapter.isMultiSelectMode()) {
                            toggleSelection(position);
                        }
                        break;
                }
            }
        });

        // Drag starts off and is enabled only by the long-press handler below. Reorder callbacks
        // reach onItemMoved.
        dragHelper =  new DragSelectHelper(this);
        dragHelper.setDragEnabled(false);
        ItemTouchHelper itemTouchHelper =  new ItemTouchHelper(dragHelper);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Long presses are ignored in upload mode, and they are also ignored in delete
                // mode. Otherwise they hide save and jigsaw, enable drag, and show the complete
                // button that exitSelectionMode uses to leave this mode.
                if (ScanMultiManagerActivity.this.adapter.isUploadMode()) {
                    return false;
                }

                if(!ScanMultiManagerActivity.this.adapter.isDeleteMode()){
                    saveView.setVisibility(View.GONE);
                    jigsawView.setVisibility(View.GONE);
                    ScanMultiManagerActivity.this.adapter.setMode(true);
                    dragHelper.setDragEnabled(true);
                    completeText.setVisibility(View.VISIBLE);
                    completeText.setText(getString(R.string.complete));
                }
                return false;
            }
        });

        findViewById(R.id.rl_capture).setOnClickListener(this);
        findViewById(R.id.rl_print).setOnClickListener(this);
        findViewById(R.id.rl_ocr).setOnClickListener(this);
        findViewById(R.id.rl_export).setOnClickListener(this);

        imageProcessor.onOcrFinished();
    }

    /**
     * Keeps the select-all icon in step with the adapter after every single toggle, so it turns on
     * when the last unselected tile is picked.
     */
    private void toggleSelection(int position) {
        final StudyImageDBModel dbModel = adapter.getItem(position);
        adapter.toggleSelected(position);
        selectAllView.setSelected(adapter.isAllSelected());
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        // Uris passed in by the launcher. They may be null when the screen is opened without fresh
        // images.
        imageUris = getIntent().getParcelableArrayListExtra("ImageList");
        contentId = getIntent().getLongExtra("contentId", -1);
        groupId = getIntent().getIntExtra("groupId", 0);
        handler = new ActivityHandler(this);
        // Created here, before findViewById uses it in its last statement.
        imageProcessor = new StudyImagePresenter(this);
    }

    @Override
    public List<StudyImageDBModel> getImageList() {
        return adapter.getData();
    }

    public void openScanPrintPreview() {
        // The cast to ArrayList assumes the adapter's data list is an ArrayList, because
        // createListBundle takes that type.
        startActivity(ScanPrintPreviewActivity.class, ScanPrintPreviewActivity.createListBundle((ArrayList<StudyImageDBModel>) getImageList()));
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void setListener() {

    }

    void showCameraPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_camera_dialog_msg));
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_scan_multi_manager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // If the camera returns no data, the grid is simply reloaded from the database.
            // Otherwise the returned uris are stored and sent to the presenter for processing,
            // behind a progress indicator.
            if (requestCode == 100) {
                if (data == null) {
                    List<StudyImageDBModel> list = StudyImageDBModel.getListDefault();
                    adapter.setNewData(list);
                    return;
                }
                ArrayList<Uri> uriList = (ArrayList<Uri>) IntentUtils.getUriList(data);
                imageUris = uriList;
                progressShow();
                imageProcessor.showImageUris(uriList);
            } else if (requestCode == 102) {
                if (data != null) {
                    StudyImageDBModel serializedModel = (StudyImageDBModel) data.getSerializableExtra(StudyImageDBModel
                                                                                             .class.getSimpleName());
                    // The bounds check protects against a stale selectedPosition if the list
                    // shrank while the editor was open.
                    if (serializedModel != null && selectedPosition >= 0 && selectedPosition < adapter.getItemCount()) {
                        // The first edit of an unsaved set takes its content id from the edited
                        // model.
                        if (contentId < 0) {
                            contentId = serializedModel.getStudyContentId();
                        }
                        adapter.setData(selectedPosition, serializedModel);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.goToJigsaw:
                confirmSelection();
                break;
            case R.id.iv_all:
                toggleSelectAll();
                break;
            case R.id.iv_complete:
                saveAll();
                break;
            case R.id.rl_capture:
                StatisticsReporter.report("171");
                // Capture goes through the permission helper. The actual capture is expected to
                // follow from the helper's handling of the permission result in
                // onRequestPermissionsResult.
                CameraPermissionHelper.requestCameraPermission(this);
                break;
            case R.id.rl_export:
                StatisticsReporter.report("173");
                // Export, OCR and print all first pass isBusy, which blocks them while images are
                // processing or when none are stored.
                if(!isBusy()) {
                    showExportDialog();
                }
                break;
            case R.id.rl_ocr:
                StatisticsReporter.report("172");
                if(!isBusy()) {
                    progressShow();
                    imageProcessor.showEmpty();
                }
                break;
            case R.id.rl_print:
                StatisticsReporter.report("174");
                if(!isBusy()) {
                    openScanPrintPreview();
                }
                break;
            case R.id.tv_complete:
                exitSelectionMode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks and nulling the handler means setSelectable posts nothing
        // after destruction, and any runnable already queued is dropped.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Flips the icon first, then uses its new state as the select-all or deselect-all flag for the
     * adapter.
     */
    private void toggleSelectAll() {
        selectAllView.setSelected(!selectAllView.isSelected());
        adapter.selectAll(selectAllView.isSelected());
    }

    /**
     * With nothing selected it only shows a toast. With a selection it clears every selection and
     * resets the select-all icon.
     */
    private void confirmSelection() {
        ArrayList<String> selectedPaths = adapter.getSelectedPaths();
        if (selectedPaths == null || selectedPaths.size() < 1) {
            showToast(getString(R.string.please_choose_image));
        } else {
            adapter.selectAll(false);
            selectAllView.setSelected(false);
        }
    }

    private void openEditor(int position) {
        selectedPosition = position;
        StudyImageDBModel dbModel = adapter.getData().get(position);
        // Hands the whole list and the tapped position to the editor. Request code 102 sends the
        // edited model back to onActivityResult.
        ArrayList<StudyImageDBModel> imageList = (ArrayList) getImageList();
        startActivityForResult(ScanEditActivity.class, ScanEditActivity.buildListBundle(contentId, position,
                                                                                        imageList,
                                                                                        groupId), 102);
    }

    /**
     * Static class with a weak reference, so queued messages do not keep a finished activity
     * alive. Messages that arrive after the activity is collected are ignored.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<ScanMultiManagerActivity> activityRef;

        public ActivityHandler(ScanMultiManagerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ScanMultiManagerActivity myActivity = activityRef.get();
            if (myActivity != null) {
                myActivity.handleActivityMessage(msg);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads from the database and scrolls to the last adapter position, so newly added
        // images are visible when the activity is brought back with a new intent.
        List<StudyImageDBModel> list = StudyImageDBModel.getListDefault();
        if (adapter != null) {
            adapter.setNewData(list);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the database each time the screen returns to the foreground, so edits made
        // on other screens show up.
        List<StudyImageDBModel> list = StudyImageDBModel.getListDefault();
        adapter.setNewData(list);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissionHelper.handleCameraPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public List<Uri> getSelectedUris() {
        return imageUris;
    }

    @Override
    public void setSelectable(final int position, final boolean selectable) {
        // Presenter progress for one tile. The work is posted through the handler so it runs on
        // the main thread, and it is skipped once the activity is inactive.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityInactivation()) {
                        return;
                    }
                    recyclerView.smoothScrollToPosition(position);
                    adapter.notifyItemChanged(position);
                    // A selectable tile means processing finished. The whole grid is reloaded from
                    // the database and the progress indicator is hidden.
                    if (selectable) {
                        ToastUtils.showMessage(mContext, getString(R.string.image_process_complete));
                        List<StudyImageDBModel> list = StudyImageDBModel.getListDefault();
                        adapter.setNewData(list);
                        progressHide();
                    }
                }
            });
        }
    }

    @Override
    public void showContent(ScanContentModel model) {
        // Keeps the id of the newly created content, so later saves from this screen use it
        // instead of -1.
        contentId = model.getContentId();
        progressHide();
        showToast(getString(R.string.add_success));
        // Posts a ScanListRefreshEvent with 0 after a new save, and one with 1 plus the model
        // after a modify, so list screens can refresh.
        EventBusHelper.getInstance().post(new ScanListRefreshEvent(0));
    }

    @Override
    public void showSavedContent(ScanContentModel model) {
        progressHide();
        showToast(getString(R.string.modify_success));
        EventBusHelper.getInstance().post(new ScanListRefreshEvent(1, model));
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        adapter.moveItem(fromPosition,toPosition);
    }

    public void onRefreshed() {

    }

    @Override
    public void showPath(String path) {
        progressHide();
        startActivity(ScanExportDocActivity.class, ScanExportDocActivity.buildImageBundle(path));
    }

    @Override
    public void showNotice(final String message) {
        // Posted to the RecyclerView so the toast runs on the main thread; it is skipped when the
        // activity is inactive.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                showToast(message);
            }
        });
    }

    @Override
    public void showFileError(String path) {
        progressHide();
        startActivity(ScanExportDocActivity.class, ScanExportDocActivity.buildPdfBundle(path));
    }

    @Override
    public void removeImage(String path) {
        progressHide();
        showToast(path);
    }

    @Override
    public void showSelectedImages(final List<StudyImageDBModel> imageModels) {
        // Appends the presenter's models on the main thread and marks the result as changed. It
        // then scrolls to the position equal to the number of added models.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                adapter.addData(imageModels);
                setResult(RESULT_OK);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(imageModels.size());
            }
        });
    }

    @Override
    public void clearSelection() {
        // Hides progress and opens the OCR result screen with the full image list.
        progressHide();
        startActivity(ScanOcrResultActivity.class, ScanOcrResultActivity.newArguments((ArrayList<StudyImageDBModel>) getImageList()));
    }

    public void onCancelled() {

    }

    @Override
    public int getSelectedCount() {
        return adapter.getItemCount();
    }
}
