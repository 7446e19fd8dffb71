/*
 * Shows saved drafts as a two-column grid that is filled page by page, with a footer row for
 * loading status and a bottom bar for deleting several drafts at once. The TextEditView callbacks
 * showTextList, showEmpty, addText and clearText update the list and the screen, while onUndo and
 * onRedo switch selection mode on and off. Selection is kept in two places that have to agree:
 * each model's selected flag, which the adapter draws, and the selectedModels list, which getText,
 * the select-all button and the delete button read. findViewById creates the adapter, the
 * selection list and the views that most other methods use.
 */
package app.textformat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback5.LoadMoreScrollListener;
import app.study.adapter.ClickableViewHolder;
import app.textedit.presenter.TextListPresenter;
import app.textprint.TextPrintHistoryAdapter;
import app.util.DensityUtils;
import footer.FooterAdapter;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.edit.text.TextPrintHistoryActivity;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DraftListFragment extends MvpFragment<TextListPresenter> implements TextEditView, View.OnClickListener, ToolbarCallback {

    /**
     * Wrapped in a FooterAdapter in findViewById; its getItems list is the item source that every
     * selection method reads.
     */
    private TextPrintHistoryAdapter adapter;
    /**
     * Footer row that holds loadingProgress and loadingText; onSave shows the spinner, showEmpty
     * hides it, and updateEmptyState hides the whole row.
     */
    private View footView;
    private View loadingProgress;
    private TextView loadingText;
    /**
     * Placeholder that stays hidden until updateEmptyState finds no items.
     */
    private View emptyView;
    private LinearLayout selectButton;
    private ImageView deleteButton;
    private DraftHandler draftHandler;
    /**
     * Models the user has ticked, in the order they were tapped, or in list order after
     * select-all; the item click listener keeps it free of duplicates.
     */
    private List<TextPrintModel> selectedModels;
    /**
     * Optional; updateEmptyState notifies it once the list has gone empty.
     */
    private TextPrintHistoryActivity.SelectionListener resultListener;
    /**
     * Bottom bar with the select-all and delete buttons, shown only in selection mode.
     */
    private RelativeLayout selectLayout;

    /**
     * Removes every selected model from the adapter's list and resets the selection.
     * updateSelectAllState runs after the clear so the delete icon turns disabled, onUndo keeps
     * selection mode on, and updateEmptyState shows the placeholder if nothing is left. Does
     * nothing when the adapter has no item list.
     */
    @Override
    public void clearText() {
        List<TextPrintModel> currentItems = adapter.getItems();
        if (currentItems == null) {
            return;
        }
        currentItems.removeAll(selectedModels);
        selectedModels.clear();
        notifyAdapterChanged();
        updateSelectAllState();
        onUndo();
        updateEmptyState();
    }

    @Override
    protected TextListPresenter createPresenter() {
        return new TextListPresenter(this);
    }

    /**
     * Appends a page to the adapter; listBeans must be an ArrayList at runtime because of the
     * cast. The select-all button is refreshed because a new page can make a full selection
     * partial again, e.g. 4 of 4 selected becomes 4 of 6, and 4 >= 6 is false.
     */
    @Override
    public void showTextList(List<TextPrintModel> listBeans) {
        adapter.appendItems((ArrayList<TextPrintModel>) listBeans);
        notifyAdapterChanged();
        updateSelectAllState();
        updateEmptyState();
    }

    /**
     * Ends the footer's loading state: the spinner is hidden and the no-more-data text is shown.
     */
    @Override
    public void showEmpty() {
        loadingProgress.setVisibility(View.GONE);
        loadingText.setText(getViewString(R.string.has_no_more_data));
    }

    protected void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Enters selection mode: empties selectedModels, lets the adapter toggle items, shows the
     * bottom bar and redraws. The null checks make a call made before findViewById a no-op.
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

    public void setResultListener(TextPrintHistoryActivity.SelectionListener listener) {
        this.resultListener = listener;
    }

    /**
     * Leaves selection mode. It clears both the selection list and every model's flag so that no
     * cell stays drawn as ticked, then hides the bar. Unlike onUndo it requires the adapter to
     * exist.
     */
    @Override
    public void onRedo() {
        adapter.setSelectable(false);
        if (selectedModels != null) {
            selectedModels.clear();
        }
        if (adapter.getItems() == null) {
            return;
        }
        for (TextPrintModel model : adapter.getItems()) {
            model.setSelected(false);
        }
        updateSelectAllState();
        selectLayout.setVisibility(View.GONE);
        notifyAdapterChanged();
    }

    /**
     * Reports whether selection mode is on; returns false before findViewById has created the
     * adapter.
     */
    @Override
    public boolean isEnabled() {
        if (adapter == null) {
            return false;
        }
        return adapter.getSelectable();
    }

    /**
     * Returns the chosen draft to the launching activity as an extra keyed by the model's simple
     * class name, then finishes that activity.
     */
    @Override
    public void addText(TextPrintModel textPrintModel) {
        Intent intent = new Intent();
        intent.putExtra(TextPrintModel.class.getSimpleName(), textPrintModel);
        getActivity().setResult(Activity.RESULT_OK, intent);
        finishUI();
    }

    @Override
    protected void setListener() {
    }

    /**
     * Builds the grid, its loading footer and the empty placeholder, creates the selection list,
     * wires both bar buttons to onClick and requests the first page.
     */
    @Override
    protected void findViewById() {
        RecyclerView rvTextPrintHistory = (RecyclerView) findViewById(R.id.rv_fragment_text_print_history);
        // Two columns, matching the span count that GridSpacingItemDecoration receives below.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        rvTextPrintHistory.setLayoutManager(layoutManager);

        selectedModels = new ArrayList<TextPrintModel>();

        adapter = new TextPrintHistoryAdapter(getContext());
        FooterAdapter footerAdapter = new FooterAdapter(adapter);
        footView = getLayoutInflater().inflate(R.layout.foot_add_more, rvTextPrintHistory, false);
        loadingProgress = footView.findViewById(R.id.pbLoading);
        loadingText = (TextView) footView.findViewById(R.id.tvLoading);
        footerAdapter.addFooterView(footView);
        rvTextPrintHistory.setAdapter(footerAdapter);
        // Spacing of 6dp, converted to pixels for the screen density.
        rvTextPrintHistory.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dp2px(mContext, 6), false));
        adapter.setItemClickListener(createItemClickListener());
        // Starts the first page load; showTextList appends each page it is given rather than
        // replacing the list.
        mvpPresenter.loadNextPage();

        rvTextPrintHistory.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void loadMore() {
            }
        });
        emptyView = findViewById(R.id.include_empty_fragment_text_print_history);
        emptyView.setVisibility(View.GONE);
        ((ImageView) emptyView.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.blank_drafts);
        ((TextView) emptyView.findViewById(R.id.tvEmpty)).setText(getString(R.string.label_draft_empty_notice_2));
        selectButton = (LinearLayout) findViewById(R.id.ll_select_fragment_text_print_history);
        selectButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.iv_delete_fragment_text_print_history);
        deleteButton.setOnClickListener(this);
        selectLayout = (RelativeLayout) findViewById(R.id.rl_select_layout_fragment_text_print_history);
        // The selection bar stays hidden until onUndo turns selection mode on.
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
        // The handler keeps only a weak reference to this fragment.
        draftHandler = new DraftHandler(this);
    }

    /**
     * Puts the footer into its loading state, the reverse of showEmpty.
     */
    @Override
    public void onSave() {
        loadingProgress.setVisibility(View.VISIBLE);
        loadingText.setText(getViewString(R.string.loading));
    }

    /**
     * In selection mode a tap toggles the model's flag and adds it to or removes it from
     * selectedModels, with contains checks so the same model is never held twice. It then redraws
     * only that cell and the select-all button. Outside selection mode the tap asks the presenter
     * to load that draft's details.
     */
    @NonNull
    private ClickableViewHolder.OnItemClickListener createItemClickListener() {
        return new ClickableViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (adapter.getItems() == null) {
                    return;
                }
                TextPrintModel textPrintModel = adapter.getItems().get(position);
                if (textPrintModel != null) {
                    if (adapter.getSelectable()) {
                        textPrintModel.setSelected(!textPrintModel.isSelected());
                        if (textPrintModel.isSelected()) {
                            if (!selectedModels.contains(textPrintModel)) {
                                selectedModels.add(textPrintModel);
                            }
                        } else {
                            if (selectedModels.contains(textPrintModel)) {
                                selectedModels.remove(textPrintModel);
                            }
                        }
                        adapter.notifyItemChanged(position);
                        refreshSelectState(DraftListFragment.this);
                        return;
                    }

                    (mvpPresenter).loadTextDetail(adapter.getItems().get(position));
                }
            }
        };
    }

    /**
     * Holds the fragment through a WeakReference so that queued messages do not keep it alive.
     * Message code 2 carrying a List is passed to showTextList; any other code or payload is
     * ignored.
     */
    private static class DraftHandler extends Handler {
        WeakReference<DraftListFragment> activityRef;

        DraftHandler(DraftListFragment activity) {
            activityRef = new WeakReference<DraftListFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final DraftListFragment activity = activityRef.get();
            switch (msg.what) {
                case 2:
                    if (!(msg.obj instanceof List)) {
                        return;
                    }
                    List<TextPrintModel> targetTextPrintModel = (List<TextPrintModel>) msg.obj;
                    activity.showTextList(targetTextPrintModel);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Static accessors, so that code holding a fragment instance can reach its private state.
     */
    private static TextPrintHistoryAdapter getAdapter(DraftListFragment fragment) {
        return fragment.adapter;
    }

    private static List getSelectedModels(DraftListFragment fragment) {
        return fragment.selectedModels;
    }

    /**
     * Only forwards to updateSelectAllState; the item click listener calls it.
     */
    private static void refreshSelectState(DraftListFragment fragment) {
        fragment.updateSelectAllState();
    }

    /**
     * Syncs the select-all button and the delete icon with the selection count. With nothing
     * selected the button is unselected and the icon disabled. Otherwise the icon is enabled and
     * the button is selected only when the count reaches the item count, e.g. 3 of 3 selects it
     * and 2 of 3 does not. With no item list the button stays unselected.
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
     * Routes taps on the select-all area and the delete icon.
     */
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
     * A selection at least as large as the list counts as full. 5 of 5 clears both the list and
     * every flag, while 2 of 5 replaces the list with all 5 items and sets each flag. On an empty
     * list, 0 >= 0 takes the clearing branch, which changes nothing.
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
     * Joins the text ids of the selected models with commas in selection order, with no trailing
     * comma, e.g. ids 7 and 9 give "7,9". Returns null when nothing is selected.
     */
    @Override
    public String getText() {
        if (selectedModels == null || selectedModels.size() < 1) {
            return null;
        }
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < selectedModels.size(); i++) {
            ids.append(selectedModels.get(i).getTextId());
            if (i < selectedModels.size() - 1) {
                ids.append(",");
            }
        }
        return ids.toString();
    }

    /**
     * With nothing selected only a toast appears. Otherwise a titled dialog with cancel and delete
     * buttons, using its own color resource for the delete button, asks the presenter to delete
     * the texts when confirmed.
     */
    private void showDeleteConfirm() {
        if (selectedModels == null || selectedModels.size() < 1) {
            showToast(getViewString(R.string.please_choose_the_drafts_to_delete));
            return;
        }
        DialogUtils.showTitledMessageDialog(getContext(),
                getString(R.string.text_print_is_delete),
                getString(R.string.cancel),
                getString(R.string.delete),
                new DialogUtils.DialogListener() {
                    @Override
                    public int getPositiveBtnColorResId(int primary) {
                        return R.color.c_fffa5d5d;
                    }

                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        mvpPresenter.deleteTexts();
                    }
                }, false);
    }

    /**
     * Acts only when the list is null or empty: it hides the footer, shows the placeholder,
     * refreshes the buttons and reports 0 to resultListener. A non-empty list leaves every view as
     * it is.
     */
    private void updateEmptyState() {
        if (adapter.getItems() == null || adapter.getItems().size() < 1) {
            footView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            updateSelectAllState();
            if (resultListener != null) {
                resultListener.onSelectionChanged(0);
            }
        }
    }
}
