/*
 * Shows saved search keywords and lets the user clear all of them. setListener binds the clear
 * button, builds the list and asks HistoryPresenter to load the history; the presenter answers
 * through onHistoryLoaded, which fills the adapter and toggles the empty view. Clearing asks for
 * confirmation, then deletes every OfficeHistoryModel row through LitePal and empties the list.
 */
package app.office.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import officeview.HistoryView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.office.adapter.OfficeSearchHistoryAdapter;
import cn.lanlavo.international.modules.office.m.OfficeHistoryModel;
import cn.lanlavo.international.utils.DialogUtils;

import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import app.util.DensityUtils;

import fenvetra.HistoryPresenter;

import java.util.List;

import org.litepal.crud.DataSupport;

import keyboard.KeyboardUtils;

public class SearchHistoryFragment extends MvpFragment<HistoryPresenter> implements HistoryView {
    private OfficeSearchHistoryAdapter adapter;
    private ImageView clearButton;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;

    /**
     * With no adapter the empty view is shown.
     */
    private void updateEmptyView() {
        if (this.adapter == null) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(this.adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The adapter starts with null data and is filled later by onHistoryLoaded.
     */
    private void setupRecyclerView() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext, LinearLayoutManager.VERTICAL, false));
        this.recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, DensityUtils.dpToPx(this.mContext, 18.0f), false));
        this.adapter = new OfficeSearchHistoryAdapter(null);
        this.recyclerView.setAdapter(this.adapter);
    }

    private void onClearClicked(View view) {
        showClearHistoryDialog();
    }

    /**
     * Rows are deleted from storage before the list is emptied, so a later refreshHistory also
     * comes back empty.
     */
    private void clearHistory(Dialog dialog, View view) {
        DataSupport.deleteAll(OfficeHistoryModel.class);
        this.adapter.setNewData(null);
        updateEmptyView();
        dialog.dismiss();
    }

    public static SearchHistoryFragment newInstance() {
        Bundle bundle = new Bundle();
        SearchHistoryFragment searchHistoryFragment = new SearchHistoryFragment();
        searchHistoryFragment.setArguments(bundle);
        return searchHistoryFragment;
    }

    /**
     * The keyboard is hidden first so that the dialog is not covered by it.
     */
    private void showClearHistoryDialog() {
        KeyboardUtils.hideKeyboard(this.mContext);
        final Dialog deleteDialog = DialogUtils.showDeleteDialog(this.mContext);
        TextView titleView = (TextView) deleteDialog.findViewById(R.id.tv_title);
        TextView deleteView = (TextView) deleteDialog.findViewById(R.id.tv_delete);
        TextView cancelView = (TextView) deleteDialog.findViewById(com.libcore.R.id.tv_cancel);
        titleView.setText(getViewString(R.string.office_delete_history_dialog_msg, new Object[0]));
        deleteView.setText(getViewString(R.string.delete, new Object[0]));
        cancelView.setText(getViewString(R.string.cancel, new Object[0]));
        deleteView.setOnClickListener(view -> clearHistory(deleteDialog, view));
        cancelView.setOnClickListener(view -> deleteDialog.dismiss());
    }

    @Override
    protected HistoryPresenter createPresenter() {
        return new HistoryPresenter(this);
    }

    /**
     * Does nothing when there is no presenter; otherwise results arrive through onHistoryLoaded.
     */
    public void refreshHistory() {
        HistoryPresenter mvpPresenter = this.mvpPresenter;
        if (mvpPresenter != null) {
            mvpPresenter.loadHistory();
        }
    }

    @Override
    protected void findViewById() {
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_recycler_view);
        this.clearButton = (ImageView) findViewById(R.id.iv_delete);
        this.emptyView = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    public void onHistoryLoaded(List<OfficeHistoryModel> list) {
        if (this.adapter != null) {
            this.adapter.setNewData(list);
        }
        updateEmptyView();
    }

    @Override
    protected int initLayout() {
        return R.layout.office_fragment_search_history;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
        // The adapter is built before the load is requested, so onHistoryLoaded finds it even if
        // the presenter answers at once.
        this.clearButton.setOnClickListener(view -> onClearClicked(view));
        setupRecyclerView();
        refreshHistory();
    }
}
