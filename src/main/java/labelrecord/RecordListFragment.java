/*
 * Abstract base for the record lists. It owns the records and chosen lists, the RecordAdapter, and
 * the empty and offline views, while subclasses supply loadRecords, deleteSelected and openItem.
 * On resume and on account refresh events, refreshState hides both placeholder views. It then
 * shows the offline view when no user is logged in, or else shows the list and loads records. Row
 * taps in edit mode and checkbox taps flip a record's choose flag and keep chosen in step with it,
 * and every change reports to the callback whether all records are chosen.
 */
package labelrecord;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session.UserManager;
import app.util.DensityUtils;
import app.util.ToastUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.login.event.RefreshUserAccountEvent;
import cn.lanlavo.international.modules.tablabelstudy.adapter.RecordAdapter;
import cn.lanlavo.international.modules.tablabelstudy.m.record.LabelRecordModel;
import cn.lanlavo.international.widget.OfflineView;
import cn.lanlavo.international.widget.empty.DefaultEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import decoration.SpacingItemDecoration;

import app.util.NetworkUtils;

import mvp.base.BasePresenter;

import listener.ClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class RecordListFragment<P extends BasePresenter> extends MvpFragment<P> {
    /**
     * Implemented by the host screen: setAllChecked follows every selection change, and refresh is
     * called after a local delete.
     */
    public interface RecordListCallback {
        void setAllChecked(boolean allChecked);

        void refresh();
    }

    protected RecyclerView recyclerView;
    protected List<LabelRecordModel> records;
    protected RecordAdapter adapter;
    protected RecordListCallback callback;
    protected OfflineView offlineView;
    /**
     * Holds the same model objects from records whose choose flag is set; deleteChosen removes
     * exactly these from records.
     */
    private List<LabelRecordModel> chosen;
    private DefaultEmptyView emptyView;
    /**
     * Decides whether a row tap toggles selection or opens the record.
     */
    private boolean editMode;

    @Override
    protected int initLayout() {
        return R.layout.tablabelstudy_fragment_record;
    }

    @Override
    protected void findViewById() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_recycler_view);
        emptyView = (DefaultEmptyView) findViewById(R.id.dev_empty_view);
        offlineView = (OfflineView) findViewById(R.id.ov_offline);
    }

    @Override
    protected void initView() {
        records = new ArrayList<>();
        chosen = new ArrayList<>();
    }

    protected void updateEmptyView() {
        // Touches only the empty view and the list; the offline view keeps whatever state it had.
        if (records == null || records.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    protected void checkNetworkState() {
        // Decides by login state, not connectivity: a logged-out user sees the offline view and
        // nothing is loaded.
        if (!UserManager.getInstance().isLoggedIn()) {
            offlineView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            offlineView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            loadRecords();
        }
    }

    private void refreshState() {
        // Clearing both placeholders first keeps an earlier empty or offline state from lingering
        // once login is rechecked.
        emptyView.setVisibility(View.GONE);
        offlineView.setVisibility(View.GONE);

        checkNetworkState();
    }

    @Override
    protected void setListener() {
        initRecyclerView();

        // Type 3 is the default; it is replaced only when the device is offline at setup.
        emptyView.setType(3);
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            // With no connection the empty view switches to TYPE_NO_NETWORK and the offline view is
            // hidden in favour of it.
            emptyView.setType(DefaultEmptyView.TYPE_NO_NETWORK);

            offlineView.setVisibility(View.GONE);
            // At setup records is still empty, so this shows the empty view with the no-network
            // type.
            updateEmptyView();
        }

        emptyView.setRetryBtnClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                // Offline taps are ignored. A connected retry rechecks login, which may load
                // records, and puts the empty view back to type 3.
                if (NetworkUtils.isNetworkConnected(mContext)) {
                    refreshState();
                    emptyView.setType(3);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the fragment, so records reload each time a logged-in user comes
        // back.
        refreshState();
    }

    protected abstract void loadRecords();

    protected void setOfflineNote(String note) {
        offlineView.setNote(note);
    }

    public void setEditMode(boolean editMode) {
        // The flag is kept even before the adapter exists; only an existing adapter is switched to
        // select mode.
        this.editMode = editMode;
        if (adapter != null) {
            adapter.setSelectMode(editMode);
        }
    }

    private void toggleItemChoose(int position) {
        LabelRecordModel model = records.get(position);
        // Both branches flip the flag. The branch decides whether the model leaves or joins
        // chosen, which keeps the flag and the list in agreement.
        if (model.isChoose()) {
            model.setChoose(!model.isChoose());
            chosen.remove(model);
        } else {
            model.setChoose(!model.isChoose());
            chosen.add(model);
        }
        if (adapter != null) {
            // Redraws the toggled row, then notifyChooseChanged refreshes the whole list and the
            // choose-all state.
            adapter.notifyItemChanged(position);
        }
        notifyChooseChanged();
    }

    public synchronized void notifyChooseChanged() {
        if (callback != null) {
            // Only the counts are compared. For example, 3 records with 3 chosen reports true and
            // with 2 chosen reports false; with no records and none chosen, 0 equals 0 and it
            // reports true.
            callback.setAllChecked(chosen.size() == records.size());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setItemClickListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (editMode) {
                    toggleItemChoose(position);
                } else {
                    // Positions beyond the list are ignored rather than opened.
                    if (records != null && records.size() > position) {
                        openItem(records.get(position));
                    }
                }
            }
        });
    }

    public void selectAll() {
        // Cleared first so that selecting all again does not add records to chosen twice.
        chosen.clear();
        for (LabelRecordModel model : records) {
            model.setChoose(true);
        }
        chosen.addAll(records);
        notifyChooseChanged();
    }

    public void deselectAll() {
        for (LabelRecordModel model : records) {
            model.setChoose(false);
        }
        chosen.clear();
        notifyChooseChanged();
    }

    protected void deleteChosen() {
        // Removal uses the chosen models themselves. If every record was deleted, both sizes
        // become 0, so notifyChooseChanged reports all checked.
        records.removeAll(chosen);
        chosen.clear();
        notifyChooseChanged();
        updateEmptyView();
        ToastUtils.show(mContext, R.string.label_record_delete_success);
        if (callback != null) {
            // The host's refresh takes the lists out of edit mode after each delete.
            callback.refresh();
        }
    }

    protected abstract void deleteSelected();

    protected List<Long> getDraftIds() {
        // Returns ids in the order records were chosen; an empty selection gives an empty list.
        List<Long> drafts = new ArrayList<>();
        for (LabelRecordModel model : chosen) {
            drafts.add(model.getDraftId());
        }
        return drafts;
    }

    protected List<Long> getTimeStamps() {
        List<Long> stamps = new ArrayList<>();
        for (LabelRecordModel model : chosen) {
            stamps.add(model.getTimeStamp());
        }
        return stamps;
    }

    protected void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new SpacingItemDecoration(
                        DensityUtils.dp2px(mContext, 16.0F)
                        , DensityUtils.dp2px(mContext, 10.0F)
                        , true
                        , true
                )
        );
        adapter = new RecordAdapter(records);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                // The checkbox toggles selection even outside edit mode, unlike a row tap.
                if (viewId == R.id.cb_check) {
                    toggleItemChoose(position);
                }
            }
        });
        setItemClickListener();
    }

    protected abstract void openItem(LabelRecordModel model);

    public void setCallback(RecordListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void getRefreshUserAccountEvent(RefreshUserAccountEvent event) {
        super.getRefreshUserAccountEvent(event);
        refreshState();
    }
}
