/*
 * Lists the user's scan groups and lets them create, rename, delete and drag-reorder them, then
 * hands the edited list back to the calling screen. initData asks the ScanGroupPresenter to load
 * groups, which arrive in showGroups; deletes and reorders also go through that presenter, while
 * create and rename requests go through a fresh GroupCreatePresenter bound to this activity. Two
 * pieces of state tie the flows together: selectedPosition remembers which row the options sheet
 * was opened for, and dataChanged records that anything changed. finishUI reads dataChanged to
 * decide whether to return the list with RESULT_OK.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.scan.GroupCreatePresenter;
import app.scan.ScanGroupPresenter;
import app.scan.view.GroupListView;
import app.scan.view.GroupScanView;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.miaoscan.adapter.ScanGroupAdapter;
import cn.lanlavo.international.modules.miaoscan.m.GroupModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import drag.DragSelectHelper;
import drag.DragSelectListener;
import toast.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScanGroupManageActivity extends MvpActivity<ScanGroupPresenter> implements View.OnClickListener, GroupListView, GroupScanView {

    private RecyclerView recyclerView;
    private ScanGroupAdapter groupAdapter;
    /**
     * Wraps the drag gesture callback and stays disabled except from a long press on a row's move
     * handle until that drag ends.
     */
    private DragSelectHelper dragController;
    private View emptyView;
    /**
     * Index of the row last opened in the options sheet, or -1 before any row is picked. The
     * update result (request 102) and showEmptyGroups use it to know which row to replace or
     * remove.
     */
    private int selectedPosition = -1;
    /**
     * Set by every create, rename, delete and reorder path in this class, and never reset here.
     */
    private boolean dataChanged = false;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_scan_group_manage;
    }

    @Override
    protected ScanGroupPresenter createPresenter() {
        return new ScanGroupPresenter(this);
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.scan_group_manage);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        ImageView imageRight = findViewById(R.id.iv_complete);
        imageRight.setImageResource(R.drawable.nav_add);
        // Starts with no data; showGroups fills it once the presenter has loaded the groups.
        groupAdapter = new ScanGroupAdapter(null);
        recyclerView.setAdapter(groupAdapter);
        dragController = new DragSelectHelper(new DragSelectListener() {
            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                // Moves the row in the adapter's data while the finger moves, so the list order
                // already matches what the user sees when the drag ends.
                groupAdapter.moveItem(fromPosition, toPosition);
            }

            @Override
            public void onDragFinished() {
                // Turns dragging off again, so each new drag needs another long press on the
                // handle, then refreshes every row, marks the change and sends the new order to
                // the presenter.
                dragController.setDragEnabled(false);
                groupAdapter.notifyDataSetChanged();
                dataChanged = true;
                mvpPresenter.sortGroups(groupAdapter.getData());
            }

            @Override
            public void onDragStarted() {

            }
        });
        // dragging only starts after a long press on the move handle
        dragController.setDragEnabled(false);
        // ItemTouchHelper reads the touch gestures on the list and calls back into dragController,
        // which decides whether a drag is allowed.
        ItemTouchHelper callback = new ItemTouchHelper(dragController);
        callback.attachToRecyclerView(recyclerView);

        groupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.ivEdit) {
                    onEditItem(position);
                }
            }
        });

        groupAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.ivMove) {
                    onStartDragRequested();
                }
                // Reports the long press as not consumed.
                return false;
            }
        });
        emptyView = findViewById(R.id.llEmptyView);
        emptyView.setVisibility(View.GONE);
        ImageView imageEmpty = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
        imageEmpty.setImageResource(R.drawable.blank_drafts);
        // Draws the first notice line in bold black through Html.fromHtml; the second line is
        // appended as plain text after a newline.
        tvEmpty.setText(Html.fromHtml(String.format("<font color='#000000'><b>%1$s</b></font>", getString(R.string.scan_group_empty_notice))));
        tvEmpty.append("\n");
        tvEmpty.append(getViewString(R.string.scan_group_empty_notice2));
    }

    @Override
    public void finishUI() {
        // Without a change, no result is set, so the caller gets the Activity default of
        // RESULT_CANCELED and no list.
        if (this.dataChanged) {
            Intent intent = new Intent();
            // The cast requires the adapter's data to be an ArrayList of serializable GroupModel
            // items; the caller reads it under the key "list".
            intent.putExtra("list", (ArrayList<? extends Serializable>) groupAdapter.getData());
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void setListener() {
        // the title bar's add button creates a group (onClick)
        findViewById(R.id.iv_complete).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mvpPresenter.loadGroups();
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an Intent are ignored.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        // The model is stored under the class's simple name, "GroupModel"; a result without it is
        // ignored.
        GroupModel model = (GroupModel) data.getSerializableExtra(GroupModel.class.getSimpleName());
        if (model == null) {
            return;
        }
        switch (requestCode) {
            // Request 101 appends the new group at the end and may hide the empty view; request
            // 102 replaces the row at selectedPosition with the returned model.
            case 101://create
                this.dataChanged = true;
                groupAdapter.addData(model);
                groupAdapter.notifyDataSetChanged();
                updateEmptyView();
                break;
            case 102://update
                this.dataChanged = true;
                groupAdapter.setData(selectedPosition, model);
                break;
        }
    }

    private void updateEmptyView() {
        // With zero items the empty notice is shown and the list hidden; one or more items reverse
        // that.
        if (this.groupAdapter.getItemCount() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_complete) {
            // Opens a blank input dialog limited to 30 characters for naming a new group.
            ScanInputDialog.newInstance()
                    .setContent("")
                    .setMaxLength(30)
                    .setTitle(getString(R.string.scan_create))
                    .setCallback(new ScanInputDialog.OnRenameListener() {
                        @Override
                        public void onConfirm(String name) {
                            // An empty name only shows a toast and sends no request.
                            if (TextUtils.isEmpty(name)) {
                                ToastUtils.showMessage(mContext, getString(R.string.please_input_group_name));
                                return;
                            }
                            new GroupCreatePresenter(ScanGroupManageActivity.this).createGroup(name);
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .show(getSupportFragmentManager(), ScanInputDialog.class.getSimpleName());
        }
    }

    private void onEditItem(int position) {
        showGroupOptions(position);
    }

    private void onStartDragRequested() {
        enableDragSorting();
    }

    private void showGroupOptions(int position) {
        // The position is stored before the dialog opens so the later delete callback
        // (showEmptyGroups) knows which row to remove; if no item exists at that position, nothing
        // is shown.
        this.selectedPosition = position;
        GroupModel group = groupAdapter.getItem(position);
        if (group == null) {
            return;
        }
        ScanGroupEditDialog.newInstance()
                .setCallback(new ScanGroupEditDialog.GroupEditListener() {
                    @Override
                    public void onEdit() {
                        // The rename dialog is prefilled with the current name both as content and
                        // as hint.
                        ScanInputDialog.newInstance()
                                .setContent(group.getGroupName())
                                .setHint(group.getGroupName())
                                .setTitle(getString(R.string.update))
                                .setCallback(new ScanInputDialog.OnRenameListener() {
                                    @Override
                                    public void onConfirm(String name) {
                                        if (TextUtils.isEmpty(name)) {
                                            ToastUtils.showMessage(mContext, getString(R.string.please_input_group_name));
                                            return;
                                        }
                                        // The request model carries only the existing group id and
                                        // the new name; no other field of the group is copied.
                                        GroupModel model = new GroupModel();
                                        model.setGroupId(group.getGroupId());
                                        model.setGroupName(name);
                                        new GroupCreatePresenter(ScanGroupManageActivity.this).updateGroup(model);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                })
                                .show(getSupportFragmentManager(), ScanInputDialog.class.getSimpleName());
                    }

                    @Override
                    public void onDelete() {
                        // Deleting a group that still holds content needs confirmation, unless the
                        // "SCAN_GROUP_DELETE_NOTICE" preference is already true, in which case it
                        // is deleted at once. A group with a content count of zero is deleted
                        // without asking.
                        if (group.getContentCount() > 0) {
                            boolean singleNotice = PreferenceUtils.getCommonBoolean("SCAN_GROUP_DELETE_NOTICE");
                            if (singleNotice) {
                                progressShow();
                                mvpPresenter.deleteGroup(group);
                            } else {
                                // The notice text is formatted with the group's content count,
                                // e.g. a count of 3 fills the number 3 into scan_delete_notice.
                                DialogUtils.showCheckDialog(mContext, null, getViewString(R.string.scan_delete_notice, group.getContentCount()), false, getResources().getString(R.string.do_not_note_again), getString(R.string.delete_history_note_no), getString(R.string.delete_history_note_yes), new DialogUtils.OnYesClickListener() {
                                    @Override
                                    public void onYesBtnClick(Dialog dialog) {
                                        dialog.dismiss();
                                        progressShow();
                                        mvpPresenter.deleteGroup(group);
                                        // When isCheck() returns true, the preference is saved as
                                        // true, so later deletions of non-empty groups skip this
                                        // dialog.
                                        if (isCheck()) {
                                            PreferenceUtils.putCommonValue("SCAN_GROUP_DELETE_NOTICE", true);
                                        }
                                    }
                                });
                            }
                        } else {
                            progressShow();
                            mvpPresenter.deleteGroup(group);
                        }
                    }
                })
                .show(getSupportFragmentManager(), ScanGroupEditDialog.class.getSimpleName());
    }

    private void enableDragSorting() {
        dragController.setDragEnabled(true);
    }

    @Override
    public void showGroups(List<GroupModel> groupList) {
        headProgressHide();
        // Replaces the whole adapter list with the loaded groups.
        groupAdapter.setNewData(groupList);
        updateEmptyView();
    }

    @Override
    public void showGroup(GroupModel model) {
        // rename an existing group, otherwise insert the new one at the top
        boolean found = false;
        for (GroupModel item : groupAdapter.getData()) {
            // Groups are matched by id, and only the first match is renamed in place.
            if (item.getGroupId() == model.getGroupId()) {
                item.setGroupName(model.getGroupName());
                found = true;
                break;
            }
        }
        if (!found) {
            // A group with an unseen id is inserted first, e.g. [A, B] plus new C gives [C, A, B].
            groupAdapter.addData(0, model);
        }
        dataChanged = true;
        // A full refresh is needed because the in-place rename changes a row without any adapter
        // notification.
        groupAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void showEmptyGroups() {
        // Called after a successful delete, it removes the row at selectedPosition and then
        // updates the empty view, which shows once the last group is gone.
        progressHide();
        this.dataChanged = true;
        groupAdapter.remove(selectedPosition);
        groupAdapter.notifyDataSetChanged();
        showToast(getString(R.string.delete_success));
        updateEmptyView();
    }
}
