/*
 * Shows saved history images in a list and lets the user either open one in a detail screen or
 * enter a select mode to mark and delete entries. The fragment owns the model list and a list of
 * selected date-time keys. ItemClickListener reads and changes them through the package-private
 * accessors, and the presenter pushes data back through showImages, onItemDeleted and
 * showEmptyState. The views must be bound in findViewById before setListener or any selection call
 * runs, because those calls use the fields it sets. The detail screen is started with request code
 * 39, and onActivityResult handles its answer.
 */
package app.history.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.labelhistory.HistoryImageAdapter;
import app.print.history.HistoryImagePresenter;
import app.util.ToastUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.history.v.LabelHistoryActivity;
import cn.lanlavo.international.utils.DialogUtils;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends MvpFragment<HistoryImagePresenter> implements HistoryImageView {
    private ListView historyList;
    private ProgressBar progressBar;
    private View emptyView;
    private HistoryImageAdapter imageAdapter;
    /**
     * Backing list for the adapter. showImages replaces the whole list, so code should read it
     * through this field or getImageModels rather than keep its own reference.
     */
    private List<HistoryImageModel> imageModels = new ArrayList<>();
    private TextView backToEditText;
    private TextView selectAllText;
    private ImageView arrowDownView;
    private int historyType;
    /**
     * Selection is tracked by each model's date-time string, not by position. The click listener
     * tests membership here to decide whether to select or deselect.
     */
    private List<String> selectedKeys = new ArrayList<>();
    private TextView selectText;
    /**
     * Public because ItemClickListener reads it directly to choose between toggling selection and
     * opening the item.
     */
    public boolean selectMode;
    /**
     * Records whether the last count check found every item selected, so selectAll knows whether
     * to clear the selection or fill it.
     */
    private boolean allSelected;
    private ImageView deleteIcon;

    /**
     * Shared by the delete icon, the back-to-edit layout and the select toggle, and dispatched by
     * view id.
     */
    private OnClickListener actionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_delete:
                    deleteSelected();
                    break;
                case R.id.layout_back_to_edit:
                    finishUI();
                    break;
                case R.id.tv_select:
                    if (!selectMode) {
                        enterSelectMode();
                    } else {
                        exitSelectMode();
                    }
                    break;
            }
        }
    };
    /**
     * Holds this fragment so the listener can reach its package-private selection and data
     * accessors.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    List<String> getSelectedKeys() {
        return selectedKeys;
    }

    int getHistoryType() {
        return historyType;
    }

    List<HistoryImageModel> getImageModels() {
        return imageModels;
    }

    void selectItem(int position) {
        selectAt(position);
    }

    void deselectItem(int position) {
        deselectAt(position);
    }

    /**
     * Adds the key and flags the model, then updates the delete icon and the select-all state. For
     * example, with three items, selecting the third brings the key count to 3, which equals the
     * list size, so select-all turns pink and allSelected becomes true. The key is added without a
     * duplicate check, so callers must make sure it is not already present.
     */
    private void selectAt(int position) {
        selectedKeys.add(imageModels.get(position).getDateTimeStr());
        imageModels.get(position).setSelected(true);
        imageAdapter.setImages(imageModels);
        if (selectedKeys.size() > 0) {
            deleteIcon.setImageResource(R.drawable.note_icon_del_nor);
            if (getActivity() instanceof LabelHistoryActivity) {
                ((LabelHistoryActivity) getActivity()).setDeleteIconEnabled(true);
            }
        }
        if (selectedKeys.size() == imageModels.size()) {
            selectAllText.setTextColor(ContextCompat.getColor(mContext, R.color.pink));
            allSelected = true;
            if (getActivity() instanceof LabelHistoryActivity) {
                LabelHistoryActivity labelHistoryActivity = (LabelHistoryActivity) getActivity();
                labelHistoryActivity.setDeleteIconEnabled(true);
                labelHistoryActivity.setSelectAllState(true);
            }
        }

    }

    /**
     * Works the same way as selectAt in reverse. Removing an absent key does nothing, and any
     * count below the list size clears the all-selected state, so deselecting one of three items
     * turns select-all black again.
     */
    private void deselectAt(int position) {
        selectedKeys.remove(imageModels.get(position).getDateTimeStr());
        imageModels.get(position).setSelected(false);
        imageAdapter.setImages(imageModels);
        if (selectedKeys.size() < 1) {
            deleteIcon.setImageResource(R.drawable.note_icon_del_dis);
            if (getActivity() instanceof LabelHistoryActivity) {
                ((LabelHistoryActivity) getActivity()).setDeleteIconEnabled(false);
            }
        }
        if (selectedKeys.size() != imageModels.size()) {
            selectAllText.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            allSelected = false;
            if (getActivity() instanceof LabelHistoryActivity) {
                ((LabelHistoryActivity) getActivity()).setSelectAllState(false);
            }
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_history;
    }

    /**
     * Asks the presenter for the entries of the current history type, and the results arrive
     * through showImages.
     */
    private void loadHistory() {
        mvpPresenter.loadHistoryImages(mContext, historyType);
    }


    /**
     * The editor-old type gets a different back-button label from every other type, and the
     * progress bar is shown around the load request.
     */
    private void setDataToView() {
        if (historyType == HistoryImageModel.TYPE_EDITOR_OLD) {
            backToEditText.setText(R.string.back_to_edit);
        } else {
            backToEditText.setText(R.string.back_label_edit);
        }
        progressShow();
        loadHistory();
        progressHide();
    }

    /**
     * Reloads the whole list rather than removing the row locally, then shows the disabled delete
     * icon.
     */
    @Override
    public void onItemDeleted(int position) {
        loadHistory();
        deleteIcon.setImageResource(R.drawable.note_icon_del_dis);
    }

    /**
     * Clears the selection and the data and reloads them. It then returns the delete and
     * select-all controls to their idle look and asks the host activity to toggle its select mode.
     */
    @Override
    public void showEmptyState() {
        selectedKeys.clear();
        imageModels.clear();
        loadHistory();
        deleteIcon.setImageResource(R.drawable.note_icon_del_dis);
        selectAllText.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        if (getActivity() instanceof LabelHistoryActivity) {
            LabelHistoryActivity labelHistoryActivity = (LabelHistoryActivity) getActivity();
            labelHistoryActivity.setDeleteIconEnabled(false);
            labelHistoryActivity.setSelectAllState(false);
            labelHistoryActivity.toggleSelectMode();
        }
    }

    @Override
    protected void findViewById() {
        progressBar = findViewById(R.id.progressBar);
        progressHide();

        emptyView = findViewById(R.id.iEmpty);
        emptyView.setVisibility(View.GONE);
        ImageView ivEmpty = emptyView.findViewById(R.id.ivEmpty);
        ivEmpty.setImageResource(R.drawable.blank_history);
        TextView tvEmpty = emptyView.findViewById(R.id.tvEmpty);
        tvEmpty.setText(R.string.label_history_empty_notice);
        View viewById = findViewById(R.id.ll_history);
        viewById.setVisibility(View.GONE);
        // The history type comes from the host activity when that is a LabelHistoryActivity;
        // otherwise a fixed fallback type is used.
        if (mContext instanceof LabelHistoryActivity) {
            historyType = ((LabelHistoryActivity) mContext).historyType;
        } else {
            historyType = 98;
        }
        backToEditText = findViewById(R.id.tv_back_to_edit);
        arrowDownView = findViewById(R.id.iv_arrow_down);
        // The layout must give this view an AnimationDrawable, or the cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) arrowDownView.getDrawable();
        animationDrawable.start();
        findViewById(R.id.layout_back_to_edit).setOnClickListener(actionClickListener);
        historyList = findViewById(R.id.lv_history_img);
        // The adapter starts with the initial empty list, and later data is handed over through
        // setImages.
        imageAdapter = new HistoryImageAdapter(mContext, imageModels);
        historyList.setAdapter(imageAdapter);
        selectText = findViewById(R.id.tv_select);
        deleteIcon = findViewById(R.id.iv_delete);
        selectAllText = findViewById(R.id.tv_select_all);
        // Runs last because it uses backToEditText and the progress bar, which are bound above.
        setDataToView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the detail screen started by openDetailActivity with request code 39
        // are handled.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 39)) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    int position = bundle.getInt("position");
                    // This local value comes from the result bundle and hides the field of the
                    // same name.
                    int historyType = bundle.getInt("historyType");
                    // Editor history types hand the chosen entry back to the calling activity
                    if (historyType == HistoryImageModel.TYPE_EDITOR || historyType == HistoryImageModel.TYPE_EDITOR_OLD || historyType == HistoryImageModel.TYPE_LABEL) {
                        Intent intent = new Intent();
                        // The returned position indexes the current list, so the list must not
                        // have been replaced since the detail screen opened.
                        intent.putExtra("TagJson", imageModels.get(position).getHistoryJson());
                        intent.putExtra("isHistory", true);
                        intent.putExtra("isToSmallEditor", bundle.getBoolean("isToSmallEditor", false));
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        finishUI();
                    } else {
                        // Other history types pass the entry to the presenter's
                        // deleteHistoryImage.
                        openHistoryItem(position);
                    }
                }
            }
        }
    }

    private void openHistoryItem(int position) {
        // An empty list returns early, but a position outside a non-empty list is not checked.
        if (imageModels.size() <= 0) return;
        HistoryImageModel hisImgModel = imageModels.get(position);
        mvpPresenter.deleteHistoryImage(hisImgModel, position);
    }

    @Override
    public void progressHide() {
        super.progressHide();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void progressShow() {
        // Unlike progressHide, this does not call the base class.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }

    @Override
    protected void setListener() {
        historyList.setOnItemClickListener(itemClickListener);
        selectText.setOnClickListener(actionClickListener);
        deleteIcon.setOnClickListener(actionClickListener);
    }

    @Override
    public void showImages(List<HistoryImageModel> imgModels) {
        // Keeps the presenter's list instance as the new backing list. A null list is accepted and
        // shows the empty view.
        this.imageModels = imgModels;
        imageAdapter.setImages(imageModels);
        if (null == imageModels || imageModels.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finishUI() {
        Activity activity = getActivity();
        if (null != activity) {
            activity.finish();
            activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
        }
    }

    @Override
    protected HistoryImagePresenter createPresenter() {
        return new HistoryImagePresenter(this);
    }

    /**
     * Does nothing on an empty list and asks the user to choose when no key is selected. Otherwise
     * it asks for confirmation before deleting.
     */
    public void deleteSelected() {
        if (imageModels == null || imageModels.isEmpty()) {
            return;
        }
        if (selectedKeys.isEmpty()) {
            ToastUtils.show(getContext(), R.string.please_choose_the_history_to_delete);
            return;
        }
        DialogUtils.showTitledMessageDialog(mContext, getString(R.string.delete_all_history_note), getString(R.string.delete_history_note_no), getString(R.string.delete_history_note_yes), new DialogUtils.DialogListener() {
            @Override
            public int getPositiveBtnColorResId(int positiveBtnColorResId) {
                return R.color.c_fffa5d5d;
            }

            @Override
            public void onYesBtnClick(Dialog dialog) {
                // The whole model list is passed, not selectedKeys, so the models' selected flags
                // are what mark the chosen entries here.
                mvpPresenter.deleteSelectedImages(imageModels);
            }
        }, true);
    }

    public void enterSelectMode() {
        selectText.setText(R.string.cancel);
        selectMode = true;
        selectAllText.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.VISIBLE);
        // The select-all listener is attached again each time select mode is entered.
        selectAllText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll();
            }
        });
        imageAdapter.notifyDataSetChanged();
    }

    public void exitSelectMode() {
        selectText.setText(R.string.choose);
        selectMode = false;
        selectAllText.setVisibility(View.INVISIBLE);
        deleteIcon.setVisibility(View.INVISIBLE);
        // Clears the keys and every model's flag so that both records of the selection agree
        // before the list is redrawn.
        selectedKeys.clear();
        for (int i = 0; i < imageModels.size(); i++) {
            HistoryImageModel historyImageModel = imageModels.get(i);
            historyImageModel.setSelected(false);
        }
        imageAdapter.setImages(imageModels);
        deleteIcon.setImageResource(R.drawable.note_icon_del_dis);
        selectAllText.setText(getString(R.string.select_all));
        selectAllText.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        allSelected = false;
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles between selecting everything and clearing everything. The keys are cleared first so
     * the selectAt loop cannot add duplicates, and after that loop the key count equals the list
     * size, so allSelected becomes true. On an empty list neither loop runs and nothing changes.
     */
    public void selectAll() {
        selectedKeys.clear();
        if (allSelected) {
            for (int i = 0; i < imageModels.size(); i++) {
                deselectAt(i);
            }
        } else {
            for (int i = 0; i < imageModels.size(); i++) {
                selectAt(i);
            }
        }
    }
}
