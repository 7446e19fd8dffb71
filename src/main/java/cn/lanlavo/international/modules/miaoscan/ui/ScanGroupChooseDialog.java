/*
 * Presents the user's scan groups in a non-dimmed bottom sheet, lets the user pick one, and lets
 * them create a new group by name. A ScanGroupPresenter loads the list and answers through
 * showGroups. Group creation goes through GroupCreatePresenter from an input dialog, and a single
 * new group arriving through showGroup or onActivityResult is appended to the list. Each append
 * posts a ScanListRefreshEvent and passes the whole updated list to the GroupSelectListener, so
 * the caller can keep its own copy in step. Picking a row reports it and closes the sheet.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.BaseBottomSheetFragment;
import app.scan.GroupCreatePresenter;
import app.scan.ScanGroupPresenter;
import app.scan.view.GroupListView;
import app.scan.view.GroupScanView;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.miaoscan.adapter.ScanChooseGroupAdapter;
import cn.lanlavo.international.modules.miaoscan.m.GroupModel;
import cn.lanlavo.international.modules.miaoscan.m.ScanListRefreshEvent;
import eventbus.EventBusHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import toast.ToastUtils;

public class ScanGroupChooseDialog extends BaseBottomSheetFragment implements GroupListView, GroupScanView {
    /**
     * Holds the displayed groups; its data is the list handed to onGroupsChanged.
     */
    private ScanChooseGroupAdapter groupAdapter;
    /**
     * Shown only when the list is empty, and hidden as soon as a group is appended.
     */
    private TextView emptyView;

    public interface GroupSelectListener {
        void onGroupSelected(GroupModel groupModel);

        void onGroupsChanged(ArrayList<GroupModel> groupModels);
    }

    /**
     * Caller link. When it is null, rows cannot be picked and changes are not reported, though the
     * list itself still updates.
     */
    GroupSelectListener callback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setDimEnabled(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_fragment_scan_group_choose;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.rl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanInputDialog dialog = ScanInputDialog.newInstance().setContent("").setTitle(getString(R.string.scan_create)).setCallback(new ScanInputDialog.OnRenameListener() {
                    @Override
                    public void onConfirm(String name) {
                        // An empty or null name only shows a prompt and creates nothing.
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.showMessage(getContext(), getString(R.string.please_input_group_name));
                            return;
                        }
                        // The presenter is given this dialog as its view, so its result comes back
                        // through this class's view methods.
                        GroupCreatePresenter presenter = new GroupCreatePresenter(ScanGroupChooseDialog.this);
                        presenter.createGroup(name);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show(getChildFragmentManager(), ScanInputDialog.class.getSimpleName());
            }
        });

        emptyView = (TextView) findViewById(R.id.tvEmpty);
        emptyView.setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Starts with no data; rows appear when the presenter calls showGroups.
        groupAdapter = new ScanChooseGroupAdapter(null);
        recyclerView.setAdapter(groupAdapter);
        ScanGroupPresenter groupPresenter = new ScanGroupPresenter(this);
        groupPresenter.loadGroups();
        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without a callback the tap is ignored and the sheet stays open.
                if (callback == null) return;
                callback.onGroupSelected(groupAdapter.getItem(position));
                dismiss();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void progressShow() {

    }

    @Override
    public void progressHide() {

    }

    @Override
    public void showToast(String msgStr) {
        ToastUtils.showMessage(getContext(), msgStr);
    }

    @Override
    public void showGroups(List<GroupModel> groupModel) {
        // setNewData replaces the whole list, and the empty label follows the resulting count, so
        // zero groups shows it.
        groupAdapter.setNewData(groupModel);
        if (groupAdapter.getItemCount() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyGroups() {

    }

    @Override
    public void showGroup(GroupModel groupModel) {
        // A null group is ignored. Otherwise the group is appended, subscribers to
        // ScanListRefreshEvent are notified through the event bus, and the caller gets the full
        // current list.
        if (groupModel != null) {
            groupAdapter.addData(groupModel);
            EventBusHelper.getDefault().post(new ScanListRefreshEvent(0));
            if (callback != null) {
                ArrayList<GroupModel> groupModels = (ArrayList<GroupModel>) groupAdapter.getData();
                callback.onGroupsChanged(groupModels);
            }
            emptyView.setVisibility(View.GONE);
        }
    }

    public static ScanGroupChooseDialog newInstance() {
        Bundle args = new Bundle();
        ScanGroupChooseDialog fragment = new ScanGroupChooseDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is handled. Request code 101 is the one that
        // carries a new group, read as a serializable extra keyed by GroupModel's simple class
        // name, and that group then goes through the same append steps as showGroup.
        if (data != null && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    GroupModel groupModel = (GroupModel) data.getSerializableExtra(GroupModel.class.getSimpleName());
                    if (groupModel != null) {
                        groupAdapter.addData(groupModel);
                        EventBusHelper.getDefault().post(new ScanListRefreshEvent(0));
                        if (callback != null) {
                            ArrayList<GroupModel> groupModels = (ArrayList<GroupModel>) groupAdapter.getData();
                            callback.onGroupsChanged(groupModels);
                        }
                        emptyView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    public ScanGroupChooseDialog setCallback(GroupSelectListener callback) {
        this.callback = callback;
        return this;
    }
}
