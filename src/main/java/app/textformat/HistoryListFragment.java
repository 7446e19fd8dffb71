/*
 * Lists print history as a two-column grid whose rows are TextPrintModel objects parsed from each
 * HistoryImageModel's JSON, while historyImages keeps the source records in the same order.
 * setListener issues loadHistory, and showImages receives the records and replaces the whole grid
 * rather than appending to it. onUndo and onRedo switch selection mode, which is tracked both in
 * each row's selected flag and in selectedModels. Confirming a delete maps the selected rows back
 * to their records, hands those to the presenter and reloads; tapping a row outside selection mode
 * returns that row to the launching activity.
 */
package app.textformat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.history.ui.HistoryImageView;
import app.print.history.HistoryImagePresenter;
import app.study.adapter.ClickableViewHolder;
import app.textprint.TextPrintHistoryAdapter;
import app.util.DensityUtils;
import footer.FooterAdapter;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.edit.text.TextPrintHistoryActivity;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import cn.lanlavo.international.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryListFragment extends MvpFragment<HistoryImagePresenter> implements ToolbarCallback, View.OnClickListener, HistoryImageView {
    /**
     * Its item list holds the parsed rows, in the same order as historyImages.
     */
    private TextPrintHistoryAdapter adapter;
    private LinearLayout selectButton;
    private ImageView deleteButton;
    private RelativeLayout selectLayout;
    private View emptyView;
    /**
     * Rows the user has ticked; created in findViewById and kept free of duplicates by the click
     * listener.
     */
    private List<TextPrintModel> selectedModels;
    /**
     * Source records of the displayed rows; deleteSelectedItems finds a row's record through the
     * row's index in the adapter list.
     */
    private List<HistoryImageModel> historyImages;
    /**
     * Optional; updateEmptyState notifies it when the list is empty.
     */
    private TextPrintHistoryActivity.SelectionListener resultListener;

    @Override
    public void onItemDeleted(int type) {

    }

    /**
     * Requires the adapter that findViewById creates; returns true while selection mode is on.
     */
    @Override
    public boolean isEnabled() {
        return adapter.getSelectable();
    }

    /**
     * Keeps the records for the index lookups made during delete, then rebuilds the grid from
     * them.
     */
    @Override
    public void showImages(List<HistoryImageModel> images) {
        this.historyImages = images;
        showHistoryList(images);
    }

    /**
     * Removes the selected rows from the adapter's item list and resets the selection. onUndo then
     * keeps selection mode on, and updateEmptyState shows the placeholder if no rows remain.
     */
    @Override
    public void showEmptyState() {
        List<TextPrintModel> currentItems = adapter.getItems();
        if (currentItems == null) {
            return;
        }
        currentItems.removeAll(selectedModels);
        selectedModels.clear();
        adapter.notifyDataSetChanged();
        updateSelectAllState();
        onUndo();
        updateEmptyState();
    }

    @Override
    protected HistoryImagePresenter createPresenter() {
        return new HistoryImagePresenter(this);
    }

    /**
     * The initial history request is issued from here.
     */
    @Override
    protected void setListener() {
        loadHistory();
    }

    /**
     * Builds the same grid, placeholder and selection bar as the draft list, but adds no footer
     * view and passes true to the adapter.
     */
    @Override
    protected void findViewById() {
        RecyclerView rvTextPrintHistory = (RecyclerView) findViewById(R.id.rv_fragment_text_print_history);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        rvTextPrintHistory.setLayoutManager(layoutManager);
        selectedModels = new ArrayList<TextPrintModel>();
        adapter = new TextPrintHistoryAdapter(getContext(), true);
        FooterAdapter footerAdapter = new FooterAdapter(adapter);
        rvTextPrintHistory.setAdapter(footerAdapter);
        rvTextPrintHistory.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dp2px(mContext, 6), false));
        adapter.setItemClickListener(createItemClickListener());

        emptyView = findViewById(R.id.include_empty_fragment_text_print_history);
        emptyView.setVisibility(View.GONE);
        ((ImageView) emptyView.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.blank_history);
        ((TextView) emptyView.findViewById(R.id.tvEmpty)).setText(getString(R.string.label_history_empty_notice_2));

        selectButton = (LinearLayout) findViewById(R.id.ll_select_fragment_text_print_history);
        selectButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.iv_delete_fragment_text_print_history);
        deleteButton.setOnClickListener(this);
        selectLayout = (RelativeLayout) findViewById(R.id.rl_select_layout_fragment_text_print_history);
        // Hidden until onUndo turns selection mode on.
        selectLayout.setVisibility(View.GONE);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_text_print_history;
    }

    @Override
    protected void finishUI() {
        getActivity().finish();
    }

    @Override
    protected void initView() {
    }

    public void setResultListener(TextPrintHistoryActivity.SelectionListener listener) {
        this.resultListener = listener;
    }

    /**
     * Enters selection mode; the null checks make a call made before findViewById a no-op.
     */
    @Override
    public void onUndo() {
        if (selectedModels != null) {
            selectedModels.clear();
        }
        if (adapter == null || selectLayout == null) {
            return;
        }
        adapter.setSelectable(true);
        selectLayout.setVisibility(View.VISIBLE);
        notifyAdapterChanged();
    }

    /**
     * Leaves selection mode. The selection list and every row's flag are cleared, and the bar is
     * hidden even when the adapter has no item list.
     */
    @Override
    public void onRedo() {
        adapter.setSelectable(false);
        if (selectedModels != null) {
            selectedModels.clear();
        }
        if (adapter.getItems() != null) {
            for (TextPrintModel model : adapter.getItems()) {
                model.setSelected(false);
            }
        }
        updateSelectAllState();
        selectLayout.setVisibility(View.GONE);
        notifyAdapterChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_fragment_text_print_history :
                toggleSelectAll();
                break;
            case R.id.iv_delete_fragment_text_print_history :
                showDeleteConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty result clears the adapter, shows the placeholder and leaves selection mode.
     * Otherwise each record's JSON is parsed in order, so rows.get(i) comes from listBeans.get(i),
     * and the grid is replaced as a whole.
     */
    private void showHistoryList(List<HistoryImageModel> listBeans) {
        this.historyImages = listBeans;
        if (listBeans == null || listBeans.size() < 1) {
            adapter.setItems(null);
            notifyAdapterChanged();
            updateEmptyState();
            onRedo();
            return;
        }
        ArrayList<TextPrintModel> rows = new ArrayList<>();
        for (int i = 0; i < listBeans.size(); i++) {
            TextPrintModel model = JsonUtils.fromJson2(listBeans.get(i).getHistoryJson(), TextPrintModel.class);
            rows.add(model);
        }
        adapter.setItems(rows);
        notifyAdapterChanged();
        updateSelectAllState();

    }

    /**
     * Static accessors that the anonymous click listener and the dialog listener go through.
     */
    private static TextPrintHistoryAdapter getAdapter(HistoryListFragment fragment) {
        return fragment.adapter;
    }

    private static List getSelectedModels(HistoryListFragment fragment) {
        return fragment.selectedModels;
    }

    private static void deleteSelectedHistory(HistoryListFragment fragment) {
        fragment.deleteSelectedItems();
    }

    private static void refreshSelectState(HistoryListFragment fragment) {
        fragment.updateSelectAllState();
    }

    /**
     * Only rows whose selected flag is still true are collected. For each one, the record at the
     * same index in historyImages is flagged selected and added to a new list, e.g. selected rows
     * 0 and 2 send records 0 and 2. Because imageModels is a separate list, clearing historyImages
     * afterwards leaves the list passed to the presenter intact, and loadHistory then fetches the
     * records that remain.
     */
    private void deleteSelectedItems() {
        List<TextPrintModel> currentModels = adapter.getItems();
        List<HistoryImageModel> imageModels = new ArrayList<>();
        for (int i = 0; i < selectedModels.size(); i++) {
            TextPrintModel model = selectedModels.get(i);
            if (model.isSelected()) {
                // rows and history records share the same positions
                int index = currentModels.indexOf(model);
                HistoryImageModel imageModel = historyImages.get(index);
                imageModel.setSelected(true);
                imageModels.add(imageModel);
            }
        }
        mvpPresenter.deleteSelectedImages(imageModels);
        historyImages.clear();
        loadHistory();
        updateSelectAllState();
    }

    /**
     * In selection mode a tap toggles the row's flag, keeps selectedModels in step without
     * duplicates, and redraws that cell and the buttons. Otherwise the tapped row goes back to the
     * launching activity as an extra keyed by the model's simple class name, and the activity
     * finishes.
     */
    @NonNull
    private ClickableViewHolder.OnItemClickListener createItemClickListener() {
        return new ClickableViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (getAdapter(HistoryListFragment.this).getItems() == null) {
                    return;
                }
                TextPrintModel textPrintModel = getAdapter(HistoryListFragment.this).getItems().get(position);
                if (textPrintModel != null) {
                    if (getAdapter(HistoryListFragment.this).getSelectable()) {
                        textPrintModel.setSelected(!textPrintModel.isSelected());
                        if (textPrintModel.isSelected()) {
                            if (!getSelectedModels(HistoryListFragment.this).contains(textPrintModel)) {
                                getSelectedModels(HistoryListFragment.this).add(textPrintModel);
                            }
                        } else {
                            if (getSelectedModels(HistoryListFragment.this).contains(textPrintModel)) {
                                getSelectedModels(HistoryListFragment.this).remove(textPrintModel);
                            }
                        }
                        getAdapter(HistoryListFragment.this).notifyItemChanged(position);
                        refreshSelectState(HistoryListFragment.this);
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra(TextPrintModel.class.getSimpleName(), textPrintModel);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    finishUI();
                }
            }
        };
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * With no selection the delete icon is disabled. A selection at least as large as the item
     * list, e.g. 4 of 4, turns select-all on, while 3 of 4 leaves it off. With no item list the
     * button stays off.
     */
    private void updateSelectAllState() {
        if (selectedModels == null || selectedModels.size() < 1) {
            selectButton.setSelected(false);
            deleteButton.setImageResource(R.drawable.icon_delete_disabled);
        } else {
            if (adapter.getItems() == null) {
                selectButton.setSelected(false);
                deleteButton.setImageResource(R.drawable.icon_delete_normal);
            } else {
                if (selectedModels.size() >= adapter.getItems().size()) {
                    selectButton.setSelected(true);
                    deleteButton.setImageResource(R.drawable.icon_delete_normal);
                } else {
                    selectButton.setSelected(false);
                    deleteButton.setImageResource(R.drawable.icon_delete_normal);
                }
            }
        }
    }

    /**
     * Requests all history images from the presenter, passing the context and the code 102.
     */
    private void loadHistory() {
        mvpPresenter.loadAllHistoryImages(mContext, 102);
    }

    /**
     * A selection at least as long as the list counts as full and is cleared. Any smaller one,
     * e.g. 1 of 3, is replaced by all rows with their flags set.
     */
    private void toggleSelectAll() {
        if (adapter.getItems() == null) {
            return;
        }
        if (selectedModels.size() >= adapter.getItems().size()) {
            //点击取消全选
            selectedModels.clear();
            for (TextPrintModel model : adapter.getItems()) {
                model.setSelected(false);
            }
        } else {
            //点击全选
            selectedModels.clear();
            selectedModels.addAll(adapter.getItems());
            for (TextPrintModel model : selectedModels) {
                model.setSelected(true);
            }
        }
        updateSelectAllState();
        notifyAdapterChanged();
    }

    /**
     * With nothing selected only a toast appears. Otherwise a plain message dialog asks for
     * confirmation, and confirming runs deleteSelectedItems through the static helper.
     */
    private void showDeleteConfirm() {
        if (selectedModels == null || selectedModels.size() < 1) {
            showToast(getViewString(R.string.please_choose_the_history_to_delete));
            return;
        }
        DialogUtils.showMessageDialog(getContext(),
                                      getString(R.string.text_print_history_is_delete),
                                      new DialogUtils.DialogListener() {
                                          @Override
                                          public void onYesBtnClick(Dialog dialog) {
                                              deleteSelectedHistory(HistoryListFragment.this);
                                          }
                                      });
    }

    /**
     * Acts only for a null or empty list: it shows the placeholder, refreshes the buttons and
     * reports 1 to resultListener, where the draft list reports 0.
     */
    private void updateEmptyState() {
        if (adapter.getItems() == null || adapter.getItems().size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            updateSelectAllState();
            if (resultListener != null) {
                resultListener.onSelectionChanged(1);
            }
        }
    }
}
