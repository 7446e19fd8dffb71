/*
 * Shows a paged, pull-to-refresh list of scanned documents for one group, loaded through
 * ScanContentPresenter, which answers through the ScanListView callbacks showItems, showEmpty,
 * hideLoading, refresh, showProgress and showLoading. In choose mode, taps toggle selection, and
 * each change is reported to the host when the host implements SelectionChangeListener. The host
 * drives delete, move and select-all through the public methods. Outside choose mode, a tap clears
 * stored study images in the background and then asks the presenter to save the item's images;
 * showProgress then opens ScanMultiManagerActivity. Titles are renamed through ScanInputDialog,
 * and a ScanListRefreshEvent with action 1 reloads the list.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.scan.ScanContentPresenter;
import app.scan.view.ScanListView;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.miaoscan.adapter.ScanListAdapter;
import cn.lanlavo.international.modules.miaoscan.m.GroupModel;
import cn.lanlavo.international.modules.miaoscan.m.ScanContentModel;
import cn.lanlavo.international.modules.miaoscan.m.ScanListRefreshEvent;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.LoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import task.AsyncTaskRunner;
import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanListFragment extends MvpFragment<ScanContentPresenter> implements ScanListView {

    private ScanListAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    /**
     * Read from the arguments; it may be null and is passed unchanged to every load.
     */
    private GroupModel groupModel;
    private int selectedPosition = 0;
    /**
     * Stays 0 when no group was passed in; it is the group id sent with deletes.
     */
    private int groupId = 0;
    /**
     * Set only in onAttach, and only when the host context implements the interface; it may stay
     * null.
     */
    SelectionChangeListener listener;

    @Override
    protected ScanContentPresenter createPresenter() {
        return new ScanContentPresenter(this);
    }

    public interface SelectionChangeListener {
        void onSelectionChanged(boolean hasSelection, boolean allSelected);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_miao_scan_list;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViewById() {
        boolean selectItem = false;
        if (getArguments() != null) {
            // The key is the class's simple name, matching the key newInstance writes.
            groupModel = (GroupModel) getArguments().getSerializable(GroupModel.class.getSimpleName());
            selectItem = getArguments().getBoolean("isChooseMode", false);
            if (groupModel != null) {
                groupId = groupModel.getGroupId();
                LogUtils.info(groupModel.getGroupName());
            }
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts with no data; the first page arrives through showItems.
        adapter = new ScanListAdapter(null, selectItem);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new LoadMoreView());
        // Each load-more asks the presenter for the next page. resetPaging is called before every
        // fresh load, here and in reloadData.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mvpPresenter.loadScanContents(groupModel);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            switch (view.getId()) {
                case R.id.tvTitle:
                    showRenameDialogAt(position);
                    break;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedPosition = position;
                if (ScanListFragment.this.adapter.isChooseMode()) {
                    toggleSelection(position);
                    return;
                }
                // The progress shown here is hidden in showProgress, once the images have been
                // saved.
                progressShow();

                final ScanContentModel data = ScanListFragment.this.adapter.getItem(position);
                // Study images are deleted off the main thread first, and saveScanImages is
                // requested only in onSuccess, after that deletion has run.
                AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<Boolean>() {
                    @Override
                    public Boolean doInBackground() {
                        StudyImageDBModel.doDeleteAll();
                        return true;
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        mvpPresenter.saveScanImages(data);
                    }
                });
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        if (selectItem) {
            refreshLayout.setEnabled(false);
        }
        // Paging is reset before the first load, and the spinner turned on here is stopped by
        // showItems or showEmpty.
        mvpPresenter.resetPaging();

        refreshLayout.setRefreshing(true);
        mvpPresenter.loadScanContents(groupModel);

        emptyView = findViewById(R.id.llEmptyView);
        // Hidden until updateEmptyView has seen a result, so it does not flash before the first
        // page arrives.
        emptyView.setVisibility(View.GONE);
        ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
        ivEmpty.setImageResource(R.drawable.black_document);
        tvEmpty.setText(getString(R.string.scan_list_empty_notice));
    }


    public static ScanListFragment newInstance(GroupModel groupModel, boolean isChooseMode) {
        Bundle args = new Bundle();
        ScanListFragment fragment = new ScanListFragment();
        args.putBoolean("isChooseMode", isChooseMode);
        args.putSerializable(GroupModel.class.getSimpleName(), groupModel);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateEmptyView() {
        // An adapter with no items swaps the list for the empty notice; any item brings the list
        // back.
        if (adapter.getItemCount() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void reloadData() {
        // Emptying the adapter first makes the next showItems see zero items, so it replaces the
        // data instead of appending to stale rows.
        adapter.setNewData(null);
        mvpPresenter.resetPaging();
        mvpPresenter.loadScanContents(groupModel);
    }

    private void showRenameDialogAt(int position) {
        final ScanContentModel item = adapter.getItem(position);
        if (item == null) return;
        // An untitled item uses the new-document string both as the hint and as the preset text.
        String defaultName = TextUtils.isEmpty(item.getTextData()) ? mContext.getString(R.string.new_document) : item.getTextData();
        ScanInputDialog.newInstance().setHint(defaultName)
                .setMaxLength(30)
                .setTitle(getViewString(R.string.scan_doc_rename))
                .setContent(defaultName)
                .setCallback(new ScanInputDialog.OnRenameListener() {
                    @Override
                    public void onConfirm(String text) {
                        // ScanInputDialog reports empty text without closing, so the toast asks
                        // for a name while the dialog stays open.
                        if (TextUtils.isEmpty(text)) {
                            showToast(getViewString(R.string.please_input_doc_name));
                            return;
                        }
                        mvpPresenter.updateScanText(item, text);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show(getChildFragmentManager(), ScanInputDialog.class.getSimpleName());
    }

    public void clearSelection() {
        // Does nothing on an empty list; otherwise it toggles select-all on the adapter and
        // reports the resulting state to the host.
        if (adapter.getItemCount() < 1) return;
        adapter.toggleSelectAll();
        if (listener != null) {
            listener.onSelectionChanged(adapter.hasSelection(), adapter.isAllSelected());
        }
    }

    @Override
    public void showLoading() {
        // Posted to the list's message queue and skipped when the activity is no longer active; it
        // shows the image-download failure toast.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) return;
                showToast(R.string.download_image_failed);
            }
        });
    }

    @Override
    public void hideLoading() {
        // After 300 ms, and only while the activity is active, this posts a refresh event with
        // action 0, which refreshList here ignores. It then hides the progress, drops the selected
        // items, reloads from the first page, clears the selection and reports the empty selection
        // to the host.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                EventBusHelper.getDefault().post(new ScanListRefreshEvent(0));
                progressHide();
                for (ScanContentModel itemSelected : adapter.getSelectedItems()
                ) {
                    adapter.getData().remove(itemSelected);
                }
                adapter.notifyDataSetChanged();
                reloadData();
                adapter.clearSelection();
                if (listener != null) {
                    listener.onSelectionChanged(adapter.hasSelection(), adapter.isAllSelected());
                }
            }
        }, 300);
    }

    @Override
    public void showEmpty() {
        progressHide();
        refreshLayout.setRefreshing(false);
    }

    public int getGroupId() {
        return groupId;
    }

    public void confirmDelete() {
        // Nothing happens with no selection. The list read here when the dialog opens is the one
        // passed to the presenter on confirm.
        final List<ScanContentModel> selected = adapter.getSelectedItems();
        if (selected.isEmpty()) return;
        DialogUtils.showTitledMessageDialog(mContext, getViewString(R.string.scan_delete_notice0, 1), getString(R.string.delete_history_note_no), getString(R.string.delete_history_note_yes),
                new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        progressShow();
                        mvpPresenter.deleteScanContentsInGroup(selected, groupId);
                    }
                }, true);
    }

    public void showMoveDialog() {
        final List<ScanContentModel> selected = adapter.getSelectedItems();
        if (selected.isEmpty()) return;

        ScanGroupChooseDialog.newInstance()
                .setCallback(new ScanGroupChooseDialog.GroupSelectListener() {
                    @Override
                    public void onGroupSelected(GroupModel groupModel) {
                        // The result arrives in refresh().
                        mvpPresenter.moveScanContentsToGroup(selected, groupModel);
                    }

                    @Override
                    public void onGroupsChanged(ArrayList<GroupModel> list) {
                        // When groups were edited in the chooser, the new list is returned to the
                        // host activity as the "list" extra with RESULT_OK.
                        if (getActivity() != null) {
                            Intent data = new Intent();
                            data.putExtra("list", list);
                            getActivity().setResult(Activity.RESULT_OK, data);
                        }
                    }
                })
                .show(getChildFragmentManager(), ScanGroupChooseDialog.class.getSimpleName());
    }


    public List<ScanContentModel> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    private void toggleSelection(int position) {
        adapter.toggleSelected(position);
        if (listener != null) {
            listener.onSelectionChanged(adapter.hasSelection(), adapter.isAllSelected());
        }
    }

    @Override
    public void showItem(ScanContentModel item) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the interface receives selection updates.
        if (context instanceof SelectionChangeListener)
            listener = (SelectionChangeListener) context;
    }

    @Override
    public void showItems(List<ScanContentModel> items) {
        refreshLayout.setRefreshing(false);
        // If every item was selected before this page arrived, the new items are selected too, so
        // select-all stays true; e.g. 20 of 20 selected plus a page of 20 gives 40 of 40.
        if (adapter.isChooseMode() && adapter.isAllSelected()) {
            adapter.addSelectedItems(items);
            if (listener != null) {
                listener.onSelectionChanged(adapter.hasSelection(), adapter.isAllSelected());
            }
        }
        adapter.loadMoreComplete();
        // A null or empty page ends load-more, so the adapter stops requesting further pages.
        if (items == null || items.isEmpty()) {
            adapter.loadMoreEnd();
        }
        // An empty adapter, such as after reloadData, takes the page as its new data; otherwise
        // the page is appended.
        if (adapter.getItemCount() < 1) {
            adapter.setNewData(items);
        } else {
            adapter.addData(items);
        }
        adapter.notifyDataSetChanged();
        updateEmptyView();
        // Reported after the data change so the host sees counts that include the new page.
        if (adapter.isChooseMode() && listener != null) {
            listener.onSelectionChanged(adapter.hasSelection(), adapter.isAllSelected());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(ScanListRefreshEvent event) {
        // Only action 1 reloads; the events this fragment posts itself carry 0, so they do not
        // trigger a reload here.
        if (event.action == 1) {
            reloadData();
        }
    }

    @Override
    public void showProgress(long length, int saveId) {
        // Opens the multi-page manager with the length and id reported by the presenter, then
        // hides the progress shown when the item was tapped.
        startActivity(ScanMultiManagerActivity.class, ScanMultiManagerActivity.buildArguments(length, saveId));
        progressHide();
    }

    @Override
    public void refresh() {
        // Completion of a move: the same delayed cleanup as hideLoading (drop the selected items,
        // clear the selection, reload and report to the host), followed by a success toast.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                progressHide();
                EventBusHelper.getDefault().post(new ScanListRefreshEvent(0));
                for (ScanContentModel itemSelected : adapter.getSelectedItems()
                ) {
                    adapter.getData().remove(itemSelected);
                }
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
                reloadData();
                showToast(getString(R.string.move_success));
                if (listener != null) {
                    listener.onSelectionChanged(adapter.hasSelection(), adapter.isAllSelected());
                }
            }
        }, 300);
    }

    @Override
    protected void finishUI() {

    }
}
