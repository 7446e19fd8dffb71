/*
 * Shows a paged, vertically scrolling list of either print history images (type 0) or print data
 * drafts (type 1), chosen by the "type" argument that newInstance stores and onCreate reads back.
 * DraftsPresenter is asked for the first page in initView and for more pages whenever the scroll
 * listener fires. Pages arrive through setData, while showLoading and showNoMore drive the footer
 * row. A tap either toggles selection or decodes the item's picture into a bitmap and opens
 * MsgPaperDetailActivity with request code 39; onActivityResult turns that screen's answer into a
 * return to the caller or a delete. When the host is a TTJHistoryActivity, its delete icon,
 * select-all colour and select mode are kept in step with the adapter's selection.
 */
package history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.service.TtjDraftApi;
import callback.ResultCallback;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.modules.edit.label.m.PrintDataDraftsModel;
import cn.lanlavo.international.modules.edit.text.m.TextIdModel;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.image.view.MsgPaperDetailActivity;
import cn.lanlavo.international.modules.tiaotiaoji.v.TTJHistoryActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import drafts.DraftsPresenter;

import footer.FooterAdapter;

import app.http.ResponseSubscriber;

import java.util.ArrayList;
import java.util.List;

import app.download.OssUrlHelper;

import app.config3.AppConstants;

import app.study.adapter.ClickableViewHolder;

import app.callback5.LoadMoreScrollListener;

import toast.ToastUtils;

import ui.ttj.HistoryAdapter;

/**
 * T is the item model. The click and result handlers cast items to HistoryImageModel or
 * PrintDataDraftsModel, so T must match the type this fragment was created with.
 */
public class HistoryFragment<T> extends MvpFragment<DraftsPresenter<T>> {

    /**
     * footerView is the extra row after the items; loadingView and loadingText are its spinner and
     * label.
     */
    private View loadingView, footerView;
    private TextView loadingText;
    View emptyView;
    /**
     * 0 selects history, 1 selects drafts; stays 0 when the fragment has no arguments.
     */
    private int type = 0;
    private HistoryAdapter<T> adapter;

    /**
     * The type goes into the arguments Bundle rather than a field, so onCreate can read it back
     * when Android recreates the fragment.
     */
    public static HistoryFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Appends a page rather than replacing the list; the cast requires callers to pass an
     * ArrayList of the fragment's item type. The empty view is shown only when the adapter still
     * has no items after the append, for example when the first page comes back empty.
     */
    public void setData(List<?> data) {
        adapter.appendItems((ArrayList<T>) data);
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected DraftsPresenter<T> createPresenter() {
        return new DraftsPresenter<T>(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_ttj_history;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {
        // Hidden at start; setData or deleteSelected make it visible once there is nothing to
        // show.
        emptyView = findViewById(R.id.iEmpty);
        emptyView.setVisibility(View.GONE);
        ((ImageView) emptyView.findViewById(R.id.ivEmpty)).setImageResource(R.mipmap.history_empty);
        TextView emptyText = emptyView.findViewById(R.id.tvEmpty);
        // Any type other than 0 or 1 leaves the layout's own empty text in place.
        switch (type) {
            case 0:
                emptyText.setText(R.string.label_history_empty_notice);
                break;
            case 1:
                emptyText.setText(R.string.label_draft_empty_notice);
                break;
        }
        RecyclerView recyclerView = mView.findViewById(R.id.rv_history);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HistoryAdapter<T>(getActivity());
        // The footer wrapper adds the loading row after the items, while the inner adapter still
        // owns the item and selection lists used throughout this class.
        FooterAdapter footerAdapter = new FooterAdapter(adapter);
        footerView = getActivity().getLayoutInflater().inflate(R.layout.foot_add_more, recyclerView, false);
        loadingView = footerView.findViewById(R.id.pbLoading);
        loadingText = footerView.findViewById(R.id.tvLoading);
        footerAdapter.addFooterView(footerView);
        recyclerView.setAdapter(footerAdapter);
        // The first page is requested here; later pages come only from the scroll listener below.
        mvpPresenter.onLoadMore();
        recyclerView.setOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void loadMore() {
                mvpPresenter.onLoadMore();
            }
        });
        adapter.setItemClickListener(new ClickableViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int itemPosition) {
                // In selection mode a tap toggles the item's selection. This also updates the
                // host activity's delete icon, which is enabled with at least one selection, and
                // its select-all state, which is on only when every loaded item is selected.
                T m = adapter.getItems().get(itemPosition);
                if (adapter.isSelectionMode()) {
                    adapter.toggleSelection(m);
                    if (getActivity() instanceof TTJHistoryActivity) {
                        TTJHistoryActivity activity = (TTJHistoryActivity) getActivity();
                        if (adapter.getSelectedItems().size() >= 1) {
                            activity.setDeleteIcon(true);
                        } else {
                            activity.setDeleteIcon(false);
                        }
                        if (adapter.getSelectedItems().size() < adapter.getItems().size()) {
                            activity.setSelectAllColor(false);
                        } else {
                            activity.setSelectAllColor(true);
                        }
                    }
                    adapter.notifyItemChanged(itemPosition);
                } else {
                    if (m instanceof HistoryImageModel) {
                        final HistoryImageModel model = (HistoryImageModel) m;
                        // Progress is shown before decoding and hidden again on every outcome:
                        // load failure, success, or missing bytes.
                        progressShow("");
                        // Null or zero-length bytes open nothing; the tap only logs and clears the
                        // progress indicator.
                        if (model.getImageBytes() != null && model.getImageBytes().length > 0) {
                            Glide.with(getActivity()).load(model.getImageBytes()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    progressHide();
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    progressHide();
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), MsgPaperDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The position travels to the detail screen and comes back in
                                    // its result, so onActivityResult can find the same item.
                                    bundle.putInt("position", itemPosition);
                                    bundle.putInt("historyType", 100);
                                    if (getActivity() instanceof TTJHistoryActivity) {
                                        TTJHistoryActivity activity = (TTJHistoryActivity) getActivity();
                                        bundle.putSerializable(PaperTypesResult.class.getSimpleName(), activity.getPaperTypes());
                                    }
                                    // The decoded bitmap is handed over through the static
                                    // AppConstants.previewBitmap field rather than the bundle.
                                    AppConstants.previewBitmap = resource;
                                    intent.putExtras(bundle);
                                    // Request code 39 is the one onActivityResult checks for.
                                    startActivityForResult(intent, 39);
                                    if (getActivity() != null) getActivity().overridePendingTransition(android.R.anim.fade_in,0);
                                }
                            });
                        } else {
                            LogUtils.log("imagebytes: " + model.getImageBytes());
                            progressHide();
                        }
                    } else if (m instanceof PrintDataDraftsModel) {
                        PrintDataDraftsModel model = (PrintDataDraftsModel) m;
                        // The URL is built from the draft's image path; if loading fails, the
                        // exception message is shown as a toast.
                        String url = OssUrlHelper.resolveOssUrl(OssUrlHelper.draftTtjPathOf(model.getImgView()));
                        progressShow("");
                        Glide.with(getActivity()).load(url)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        progressHide();
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), MsgPaperDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("position", itemPosition);
                                        bundle.putInt("historyType", 100);
                                        if (getActivity() instanceof TTJHistoryActivity) {
                                            TTJHistoryActivity activity = (TTJHistoryActivity) getActivity();
                                            bundle.putSerializable(PaperTypesResult.class.getSimpleName(), activity.getPaperTypes());
                                        }
                                        AppConstants.previewBitmap = resource;
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 39);
                                        if (getActivity() != null) getActivity().overridePendingTransition(android.R.anim.fade_in,0);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        progressHide();
                                        ToastUtils.showMessage(getActivity(), e.getMessage());
                                    }
                                });
                    }
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }


    @Override
    protected void finishUI() {

    }

    /**
     * Removes the selected items from the loaded list only, then leaves selection mode and resets
     * the host's selection controls.
     */
    public void deleteSelected() {
        adapter.setSelectionMode(false);
        ArrayList<T> deletedItems = adapter.getSelectedItems();
        // removeAll has to run before the selection is cleared, because deletedItems is read from
        // the selection.
        adapter.getItems().removeAll(deletedItems);
        adapter.getSelectedItems().clear();
        if (getActivity() instanceof TTJHistoryActivity) {
            TTJHistoryActivity activity = (TTJHistoryActivity) getActivity();
            activity.setSelectAllColor(false);
            activity.setDeleteIcon(false);
            activity.resetSelectMode();
        }
        // When deletion empties the list, the empty view replaces the footer if the presenter's
        // page reports the end; otherwise the next page is fetched to refill the list.
        if (adapter.getItems() == null || adapter.getItems().size() < 1) {
            if (mvpPresenter.getPage().isPageEnd()) {
                emptyView.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.GONE);
            } else mvpPresenter.onLoadMore();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the type's "please choose" toast when nothing is selected; otherwise asks for
     * confirmation and hands the deletion to the presenter.
     */
    public void confirmDelete() {
        if (adapter.getItems() == null) return;
        String tipString="";
        String messageString="";
        // Any type other than 0 or 1 leaves both strings empty.
        switch (type){
            case 0:
                tipString=getViewString(R.string.please_choose_the_history_drafts_to_delete);
                messageString =getViewString(R.string.is_choose_the_history_drafts_to_delete);
                break;
            case 1:
                tipString = getViewString(R.string.please_choose_the_drafts_to_delete);
                messageString =getViewString(R.string.text_print_is_delete);
                break;
        }
        // A null selection and an empty selection get the same toast.
        final ArrayList<T> selectedItems = adapter.getSelectedItems();
        if (selectedItems == null) {
            ToastUtils.showMessage(getActivity(), tipString);
        } else if (selectedItems.size() < 1) {
            ToastUtils.showMessage(getActivity(), tipString);
        } else {
            DialogUtils.showMessageDialog(getActivity(), messageString, new DialogUtils.DialogListener() {
                @Override
                public void onYesBtnClick(Dialog dialog) {
                    // Only confirming the dialog reaches the presenter; dismissing it leaves the
                    // selection as it was.
                    mvpPresenter.onDelete();
                }
            });
        }
    }

    /**
     * Returns the adapter's own selection list, so changes made through it affect the adapter.
     */
    public ArrayList<T> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    /**
     * Switches selection mode on or off and always starts with nothing selected. It does nothing
     * before initView has created the adapter.
     */
    public void setSelectAll(boolean isAll) {
        if (adapter == null) return;
        adapter.setSelectionMode(isAll);
        adapter.getSelectedItems().clear();
    }

    /**
     * @return isSelectAll
     */
    public boolean toggleSelectAll() {
        // Selects every loaded item when any are unselected and returns true; otherwise clears the
        // selection and returns false. For example, 3 of 5 selected becomes 5 of 5 and returns
        // true, while 5 of 5 becomes 0 and returns false.
        if (adapter.getItems() == null) return false;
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored.
        if (data == null || resultCode != Activity.RESULT_OK) return;
        if (requestCode == 39) {
            // -1 is the default when the detail screen sent no position, so such results are
            // dropped.
            int position = data.getIntExtra("position", -1);
            if (position < 0) return;
            int operate = data.getIntExtra("action", -1);
            // The returned position is read against the current items list.
            T m = adapter.getItems().get(position);
            // Action -1, or any value other than 10 or 11, changes nothing.
            switch (operate) {
                case -1:
                    break;
                // Action 10 returns the tapped item to the host activity's caller and finishes the
                // host; the payload depends on type.
                case 10:
                    final Intent resultIntent = new Intent();
                    resultIntent.putExtra("type", type);
                    switch (type) {
                        case 0:
                            // Type 0 returns the stored history JSON right away.
                            resultIntent.putExtra("history_json", ((HistoryImageModel)m).getHistoryJson());
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                                getActivity().finish();
                            }
                            break;
                        case 1:
                            // Type 1 first fetches the full draft by its text id and returns it
                            // only after the request succeeds.
                            progressShow("");
                            PrintDataDraftsModel model = (PrintDataDraftsModel) m;
                            TextIdModel request = new TextIdModel();
                            request.setTextId(model.getTextId());
                            TtjDraftApi.getTtjPrintDataDraft(request,new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<PrintDataDraftsModel>>() {
                                @Override
                                public void onError(int errCodeServer, String errMsgServer) {
                                    // Skips all UI work once isActivityInactivation reports true.
                                    if (isActivityInactivation()) return;
                                    progressHide();
                                    ToastUtils.showMessage(getActivity(), errMsgServer);
                                }
                                @Override
                                public void onNext(BaseResultEntity<PrintDataDraftsModel> result) {
                                    if (isActivityInactivation()) return;
                                    progressHide();

                                    // A null result or null content hides progress but leaves the
                                    // screen open.
                                    if (result != null && result.content != null) {
                                        resultIntent.putExtra(PrintDataDraftsModel.class.getSimpleName(), result.content);
                                        if (getActivity() != null) {
                                            getActivity().setResult(Activity.RESULT_OK, resultIntent);
                                            getActivity().finish();
                                        }
                                    }
                                }
                            }));
                            break;
                    }
                    break;
                // Action 11 adds the item to the selection and then shows the same confirmation
                // used for multi-select delete.
                case 11:
                    adapter.getSelectedItems().add(m);
                    confirmDelete();
                    break;
            }
        }
        // The superclass is called for every request code, including 39.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops the spinner and shows the "no more data" label once paging has ended.
     */
    public void showNoMore() {
        loadingView.setVisibility(View.GONE);
        loadingText.setText(getViewString(R.string.has_no_more_data));
        // getItemCount here is the inner adapter's count, so the footer row is not counted; with
        // no items at all, the footer is hidden too.
        if (adapter.getItemCount() <= 0) footerView.setVisibility(View.GONE);
    }

    /**
     * Shows the spinner and the "loading" label while a page is being fetched.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setText(getViewString(R.string.loading));
    }

    public int getType() {
        return type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type keeps its default of 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }
}
