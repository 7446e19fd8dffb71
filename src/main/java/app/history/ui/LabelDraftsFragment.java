/*
 * Shows a vertical list of print drafts, or of tag templates when the host LabelHistoryActivity's
 * historyType is TYPE_LABEL. DraftsPresenter loads the items, starting from setListener, and
 * updateDrafts appends them. findViewById builds the list, a footer added through FooterAdapter,
 * and an empty-state view. The host activity drives select mode through setSelectMode,
 * toggleSelectAll, showDeleteConfirmDialog and deleteSelected, and item clicks push the
 * delete-icon and select-all state back to it. Outside select mode, a click loads the item's
 * preview image with Glide and opens MsgPaperDetailActivity for a result. That result either
 * deletes the item or finishes the host activity with the item's data.
 */
package app.history.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.edit.label.m.PrintDataDraftsModel;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.history.v.LabelHistoryActivity;
import cn.lanlavo.international.modules.image.view.MsgPaperDetailActivity;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import app.config3.AppConstants;
import app.labelhistory.PrintDraftsAdapter;
import app.print.history.DraftsPresenter;
import app.study.adapter.ClickableViewHolder;
import app.callback5.LoadMoreScrollListener;
import footer.FooterAdapter;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import toast.ToastUtils;

public class LabelDraftsFragment extends MvpFragment<DraftsPresenter> {

    /**
     * Holds both the item list and the selected-items list, which every selection and delete
     * method here reads and changes.
     */
    private PrintDraftsAdapter adapter;
    /**
     * Footer row below the list; it is hidden whenever the empty view is shown, and updateDrafts
     * shows it again once items arrive.
     */
    private View footerView;
    private View footerLoading;
    private TextView footerText;
    private View emptyView;
    private ProgressBar progressBar;

    @NonNull
    private ClickableViewHolder.OnItemClickListener createItemClickListener() {
        return new ClickableViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                final ArrayList<PrintDataDraftsModel> items = adapter.getItems();
                if(items==null){
                    return;
                }
                final PrintDataDraftsModel printDataDraftsModel = items.get(position);
                if (printDataDraftsModel == null) {
                    return;
                }
                // In select mode a click only toggles selection and pushes state to the host.
                // Example with 3 items: selecting the third leaves 3 selected, so select-all turns
                // true; deselecting any one leaves 2 < 3, so it turns false, and 0 selected also
                // disables the delete icon.
                if (adapter.isSelectable()) {
                    adapter.toggleSelection(printDataDraftsModel);
                    if (getActivity() instanceof LabelHistoryActivity) {
                        final LabelHistoryActivity activity = (LabelHistoryActivity) getActivity();
                        int selectedItemCount = adapter.getSelectedItems().size();
                        if (selectedItemCount < 1) {
                            activity.setDeleteIconEnabled(false);
                        } else {
                            activity.setDeleteIconEnabled(true);
                        }
                        if (selectedItemCount < items.size()) {
                            //not select all
                            activity.setSelectAllState(false);
                        } else {
                            //select all
                            activity.setSelectAllState(true);
                        }
                    }
                    // Only this row is rebound to redraw its checkbox.
                    adapter.notifyItemChanged(position);
                } else {

                    // The preview bitmap is fetched first and the detail screen opens only once it
                    // is ready; the progress bar covers the wait and is hidden again on success or
                    // on load failure.
                    progressShow();

                    String url = printDataDraftsModel.getImgView();
                    LogUtils.log("url: "+url);

                    com.bumptech.glide.Glide.with(getActivity()).load(url)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // The fragment may have detached while the image loaded;
                                    // without this return, the getActivity() calls below would get
                                    // null.
                                    if (getActivity() == null){
                                        return;
                                    }
                                    progressHide();
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(),MsgPaperDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("position",position);
                                    // Tells the detail screen which history kind the item belongs
                                    // to; a null context or any type other than TYPE_LABEL is sent
                                    // as TYPE_EDITOR.
                                    if (mContext != null && ((LabelHistoryActivity) mContext).historyType == HistoryImageModel.TYPE_LABEL) {
                                        bundle.putInt("historyType", HistoryImageModel.TYPE_LABEL);
                                    } else {
                                        bundle.putInt("historyType", HistoryImageModel.TYPE_EDITOR);
                                    }
                                    bundle.putLong("textId",items.get(position).getTextId());
                                    bundle.putString("from",LabelDraftsFragment.class.getSimpleName());
                                    if (getActivity() instanceof LabelHistoryActivity){
                                        bundle.putBoolean("isCanvasEmpty",((LabelHistoryActivity)getActivity()).canvasEmpty);
                                    }
                                    intent.putExtras(bundle);
                                    // The bitmap is passed through a static field rather than the
                                    // bundle.
                                    AppConstants.previewBitmap = resource;
                                    // Request code 1001 is the one onActivityResult handles.
                                    startActivityForResult(intent,1001);
                                    getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    progressHide();
                                }
                            });
                }
            }
        };
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_label_drafts;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected DraftsPresenter createPresenter() {
        return new DraftsPresenter(this);
    }

    /**
     * Shows a toast instead of the dialog when nothing is selected. On confirm, it deletes tag
     * templates or texts according to the host's historyType, the same choice setListener makes
     * for loading.
     */
    public void showDeleteConfirmDialog() {
        if(adapter.getItems()==null){
            return;
        }
        ArrayList<PrintDataDraftsModel> selectedItems = adapter.getSelectedItems();
        if(selectedItems==null){
            ToastUtils.showMessage(getActivity(), getViewString(R.string.please_choose_the_drafts_to_delete));
            return;
        }
        if(selectedItems.size()<1){
            ToastUtils.showMessage(getActivity(), getViewString(R.string.please_choose_the_drafts_to_delete));
            return;
        }
        DialogUtils.showTitledMessageDialog(mContext, getString(R.string.text_print_is_delete),
                getString(R.string.delete_history_note_no), getString(R.string.delete_history_note_yes), new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        if (mContext instanceof LabelHistoryActivity && ((LabelHistoryActivity) mContext).historyType == HistoryImageModel.TYPE_LABEL) {
                            mvpPresenter.deleteTagTemplates();
                        } else {
                            mvpPresenter.deleteTexts();
                        }
                    }

                    @Override
                    public int getPositiveBtnColorResId(int buttonWhich) {
                        // Colours the confirm button, marking it as the destructive choice.
                        return R.color.c_fffa5d5d;
                    }
                }, true);
    }

    /**
     * A null adapter means findViewById has not run yet, so the call is ignored.
     */
    public void setSelectMode(boolean selectable) {
        if(adapter==null){
            return;
        }
        adapter.setSelectable(selectable);
        if (!selectable) {
            // Calling removeAll with the list itself empties it, so leaving select mode drops the
            // whole selection.
            adapter.getSelectedItems().removeAll(adapter.getSelectedItems());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The result must be an ArrayList because it is cast before appending. New items go after the
     * current ones instead of replacing them.
     */
    public void updateDrafts(List<PrintDataDraftsModel> result) {
        adapter.appendItems((ArrayList<PrintDataDraftsModel>) result);
        adapter.notifyDataSetChanged();
        // The empty view is swapped for the footer only when the list has items and the empty view
        // was visible. A list still empty after appending shows the empty view and hides the
        // footer.
        if(adapter.getItems()!=null&&adapter.getItems().size()>=1){
            if(emptyView.getVisibility()==View.VISIBLE){
                emptyView.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
            }
        }else{
            emptyView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the new select-all state. With 2 of 3 selected it selects all 3 and returns true;
     * with 3 of 3 it clears the selection and returns false. An empty list counts as fully
     * selected (0 < 0 fails), so it returns false, as does a null item list.
     */
    public boolean toggleSelectAll() {
        if(adapter.getItems()==null){
            return false;
        }
        //select all / deselect all
        if (adapter.getSelectedItems().size() < adapter.getItems().size()) {
            adapter.getSelectedItems().clear();
            adapter.getSelectedItems().addAll(adapter.getItems());
            adapter.notifyDataSetChanged();
            return true;
        } else {
            adapter.getSelectedItems().clear();
            adapter.notifyDataSetChanged();
            return false;
        }
    }

    @Override
    protected void findViewById() {
        // The empty view starts hidden until updateDrafts or deleteSelected finds the list empty.
        emptyView = findViewById(R.id.iEmpty);
        emptyView.setVisibility(View.GONE);
        ImageView ivEmpty = emptyView.findViewById(R.id.ivEmpty);
        ivEmpty.setImageResource(R.drawable.blank_drafts);
        TextView tvEmpty = emptyView.findViewById(R.id.tvEmpty);
        tvEmpty.setText(R.string.label_draft_empty_notice);
        RecyclerView listView = (RecyclerView) this.findViewById(R.id.rvList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        adapter = new PrintDraftsAdapter(getActivity());

        // The data adapter is wrapped so a footer row can be added. The RecyclerView gets the
        // wrapper, while data, selection and clicks stay on the inner adapter.
        FooterAdapter footerAdapter = new FooterAdapter(adapter);
        // Inflated with the list as parent but not attached, so it gets RecyclerView layout
        // params; FooterAdapter places it.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.foot_add_more, listView, false);
        footerLoading = footerView.findViewById(R.id.pbLoading);
        footerText = footerView.findViewById(R.id.tvLoading);
        footerAdapter.addFooterView(footerView);
        listView.setAdapter(footerAdapter);
        // Reaching the end of the list only switches the footer to the no-more-data text; no
        // further page is requested here.
        listView.setOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void loadMore() {
                showNoMoreData();
            }
        });
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        progressHide();

        // The click handler goes on the inner adapter, which reads adapter.getItems() by position.
        adapter.setItemClickListener(createItemClickListener());
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void setListener() {
        // Loading starts here. When historyType is TYPE_LABEL, tag templates load with the host's
        // labelHeight; otherwise drafts load.
        if(mContext!= null && ((LabelHistoryActivity)mContext).historyType == HistoryImageModel.TYPE_LABEL){
            mvpPresenter.loadTagTemplates(((LabelHistoryActivity)mContext).labelHeight);
        }else {
            mvpPresenter.loadDrafts();
        }
    }


    public void showFooterLoading() {
        // Spinner shown with the loading text; showNoMoreData reverses both.
        footerLoading.setVisibility(View.VISIBLE);
        footerText.setText(getViewString(R.string.loading));
    }

    public void showNoMoreData() {
        footerLoading.setVisibility(View.GONE);
        footerText.setText(getViewString(R.string.has_no_more_data));
    }

    /**
     * Removes the selected items from the local list, clears the selection, and resets the host's
     * select-all, delete icon and select mode. The empty view replaces the footer when nothing
     * remains.
     */
    public void deleteSelected() {
        adapter.getItems().removeAll(adapter.getSelectedItems());
        adapter.getSelectedItems().clear();
        if (getActivity() instanceof LabelHistoryActivity) {
            final LabelHistoryActivity activity = (LabelHistoryActivity) getActivity();
            activity.setSelectAllState(false);
            activity.setDeleteIconEnabled(false);
            activity.cancelSelectMode();
        }
        if(adapter.getItems()==null||adapter.getItems().size()<1){
            emptyView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Joins the selected items' textIds with commas and no trailing separator, so ids 5, 9 and 12
     * give "5,9,12"; an empty selection gives an empty string.
     */
    public String getSelectedTextIds() {
        StringBuffer result = new StringBuffer();
        int itemCount = adapter.getSelectedItems().size();
        for (int i = 0; i < itemCount; i++) {
            result.append(adapter.getSelectedItems().get(i).getTextId());
            if (i < itemCount - 1) {
                result.append(",");
            }
        }
        return result.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Only successful results carrying data reach the 1001 handling
        // and the super call, and a delete action returns before super.
        if(-1 == resultCode && data != null) {
            if(requestCode == 1001){
                final Bundle extras = data.getExtras();
                if (extras == null){
                    return;
                }
                String action = extras.getString("action");
                int currentPosition = extras.getInt("position");
                if ("delete".equals(action)){
                    // The item at the returned position joins the selected items before the same
                    // presenter delete call the confirm dialog makes.
                    adapter.getSelectedItems().add(adapter.getItems().get(currentPosition));
                    if (mContext instanceof LabelHistoryActivity && ((LabelHistoryActivity)mContext).historyType == HistoryImageModel.TYPE_LABEL){
                        mvpPresenter.deleteTagTemplates();
                    }else {
                        mvpPresenter.deleteTexts();
                    }
                    return;
                }else {
                    // Any other action passes the tag JSON, the text data and the small-editor
                    // flag (default false) to the host's caller as RESULT_OK, with isHistory
                    // always false, and then finishes the host.
                    int historyType = extras.getInt("historyType");
                    String textData = extras.getString("textData");
                    String tagJson = extras.getString("TagJson");

                    Intent intent = new Intent();
                    intent.putExtra("TagJson",tagJson);
                    intent.putExtra("textData",textData);
                    intent.putExtra("isHistory",false);
                    intent.putExtra("isToSmallEditor",extras.getBoolean("isToSmallEditor",false));
                    Activity activity = getActivity();
                    if (activity != null){
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void progressHide() {
        super.progressHide();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void progressShow() {
        // Shows this fragment's bar with its progress reset to 0.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }
}
