/*
 * Shows a paged list of label drafts and leaves loading, opening and deleting to
 * LabelRecordPresenter, which answers through the LabelDraftView callbacks below. pageIndex holds
 * the last page requested: loadRecords resets it, onLoadMoreRequested advances it, and
 * showRecordList either replaces or appends the results and tells the adapter whether another page
 * may exist. Opening a draft shows progress until showDraftInfo hides it and starts the editor
 * with the draft data.
 */
package labelrecord;

import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.DraftInfoResponse;
import cn.lanlavo.international.modules.labeleditor.activity.NormalLabelActivity;
import cn.lanlavo.international.modules.tablabelstudy.event.RefreshLabelRecordEvent;
import cn.lanlavo.international.modules.tablabelstudy.m.record.LabelRecordModel;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.util.ToastUtils;
import app.label.draft.LabelRecordPresenter;
import label.view.LabelDraftView;

public class LabelRecordFragment extends RecordListFragment<LabelRecordPresenter> implements LabelDraftView, BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * Also the short-page threshold: a result with fewer items than this ends load-more.
     */
    private final int pageSize = 20;
    private int pageIndex = 1;

    public static LabelRecordFragment newInstance(RecordListCallback callback) {
        LabelRecordFragment fragment = new LabelRecordFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected LabelRecordPresenter createPresenter() {
        return new LabelRecordPresenter(this);
    }

    @Override
    protected void deleteSelected() {
        mvpPresenter.deleteDrafts(getDraftIds());
    }

    @Override
    protected void loadRecords() {
        // Resetting here makes the next load-more ask for page 2 after a fresh first page.
        pageIndex = 1;
        mvpPresenter.loadDraftList(true, pageSize, pageIndex);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Scrolling to the end of the list now calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEnableLoadMore(true);
    }

    @Override
    protected void openItem(LabelRecordModel model) {
        if (model != null){
            progressShow();
            mvpPresenter.loadDraftInfo(model.getDraftId());
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Holding fewer records than one page means no further page exists. With 20 records,
        // pageIndex goes from 1 to 2 and page 2 is requested.
        if (records == null || records.size() >= pageSize){
            int p = (++pageIndex);
            mvpPresenter.loadDraftList(false, pageSize, p);
        }else{
            adapter.loadMoreEnd();
        }
    }

    // Reloads every page loaded so far in a single request
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLabelRecord(RefreshLabelRecordEvent event){
        // After three pages, pageIndex is 3, so this asks for 60 items from page 1. pageIndex
        // stays 3, so the next load-more asks for page 4 of 20.
        mvpPresenter.loadDraftList(true, pageIndex * pageSize, 1);
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOfflineNote(getViewString(R.string.offline_login_note_label_save_record));
    }

    @Override
    public void onDraftSaved() {
        deleteChosen();
    }

    @Override
    public void showDraftName(String msg) {
        ToastUtils.showText(mContext, msg);
    }

    @Override
    public void showDraftPath(String msg) {
        progressHide();
        ToastUtils.showText(mContext, msg);
    }

    @Override
    public void showDraftError(String msg) {
        ToastUtils.showText(mContext, msg);
    }

    @Override
    public void showDraftInfo(DraftInfoResponse response) {
        // Progress from openItem is hidden before the response is checked, so it also closes on a
        // data error.
        progressHide();
        if (response != null) {
            String data = response.getData();
            if (!TextUtils.isEmpty(data)){
                // The editor opens only for non-empty draft data and receives the draft id, data
                // and image prefix.
                startActivity(NormalLabelActivity.class, NormalLabelActivity
                        .draftBundle(response.getDraftId(), data, response.getImgPrefix()));
            }else{
                ToastUtils.show(mContext, R.string.data_error);
            }
        }else{
            ToastUtils.show(mContext, R.string.data_error);
        }
    }

    @Override
    public synchronized void showRecordList(boolean refresh, List<LabelRecordModel> list) {
        if (refresh){
            // Clearing first makes a refresh replace the list instead of appending duplicates.
            records.clear();
        }
        // list must not be null. 7 items against 20 calls loadMoreEnd and stops further requests.
        // A full 20 calls loadMoreComplete, so another page can be asked for.
        if (list.size() < pageSize){
            adapter.loadMoreEnd();
        }else{
            adapter.loadMoreComplete();
        }
        records.addAll(list);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }
}
