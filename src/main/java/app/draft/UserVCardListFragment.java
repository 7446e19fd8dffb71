/*
 * Shows the user's cards in a pull-to-refresh list, asks CardListPresenter for data and takes
 * results back through the CardListView callbacks. findViewById must run before setListener, since
 * setListener uses the adapter and refresh layout that findViewById creates, then attaches clicks
 * and refresh and starts the first load. Tapping a card downloads its image, opens a preview for
 * result and removes the row whose position comes back. Selection, select-all and deletion go
 * through the adapter and presenter, and a ViewStateListener is told about empty lists and
 * selection counts.
 */
package app.draft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.DensityUtils;
import app.util.ToastUtils;
import app.vcard.CardListPresenter;
import views.CardListView;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import note.resource.ViewStateListener;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.eventbus.VCardEvent;
import cn.lanlavo.international.modules.vcard.adapter.UserVCardAdapter;
import cn.lanlavo.international.modules.vcard.m.UserCardListModel;
import cn.lanlavo.international.modules.vcard.v.CardPreviewActivity;
import cn.lanlavo.international.modules.vcard.v.NameCardPreviewActivity;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.LoadMoreView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserVCardListFragment extends DraftFragment<CardListPresenter> implements CardListView, SwipeRefreshLayout.OnRefreshListener {

    private UserVCardAdapter adapter;
    /**
     * Request of the latest loadData; onGetBusEvent reuses it, so a load must have run first.
     */
    private PageRequest request;
    private View emptyView;
    /**
     * Told about empty state and selection counts; onCardsDeleted calls it without a null check.
     */
    private ViewStateListener listener;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected CardListPresenter createPresenter() {
        return new CardListPresenter(this);
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_template_factory_draft_list;
    }

    @Override
    protected void initView() {

    }

    public void hideLoading() {
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void showRefreshing() {
        if(!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe reloads the data from the first page through loadData.
        loadData();
    }

    @Override
    protected void findViewById() {
        final RecyclerView contentView = (RecyclerView) findViewById(R.id.rv_content);
        adapter = new UserVCardAdapter(new ArrayList<UserCardListModel>(), true);
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        contentView.setLayoutManager(manager);
        contentView.setHasFixedSize(true);
        // Single-column spacing of 15dp, converted to pixels for the screen density.
        contentView.addItemDecoration(new GridSpacingItemDecoration(1, DensityUtils.dpToPx(mContext, 15f), true));
        adapter.setLoadMoreView(new LoadMoreView());
        // Hands over the listener as it is at this moment, so setViewStateListener must be called
        // before this for the adapter to get it.
        adapter.setSelectionListener(listener);
        contentView.setAdapter(adapter);
        emptyView = findViewById(R.id.iEmpty);
        // Stays hidden until a load or a removal leaves the list with no items.
        emptyView.setVisibility(View.GONE);
        final ImageView iconView = emptyView.findViewById(R.id.ivEmpty);
        iconView.setImageResource(R.drawable.blank_drafts);
        final TextView label = emptyView.findViewById(R.id.tvEmpty);
        label.setText(R.string.label_draft_empty_notice_2);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_fragment_template_factory_draft_list);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.pink));
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(createItemClickListener());
        refreshLayout.setOnRefreshListener(this);
        // Starts the first load once both listeners are attached.
        loadData();
    }

    @NonNull
    private BaseQuickAdapter.OnItemClickListener createItemClickListener() {
        return new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // A null item ends the tap with no preview.
                final UserCardListModel card = (UserCardListModel) adapter.getItem(position);
                if(card == null) {
                    return;
                }
                // The card image is first downloaded to a local file; the preview opens only from
                // onResourceReady, with that file, the tapped position and the card.
                Glide.with(UserVCardListFragment.this.mContext)
                        .load(card.getImg())
                        .downloadOnly(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                                final Bundle args = CardPreviewActivity.buildPreviewArguments(resource, position, card);
                                LogUtils.error("template_id: "+card.getCardTemplateId()+" direction: "+card.getDirction()+", card_type: "+card.getCardType());
                                // Request code 116 is matched in onActivityResult, which reads the
                                // row position back from the result.
                                startActivityForResult(NameCardPreviewActivity.class, args, 116);
                            }
                        });
            }
        };
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful result for request 116 that carries data can remove a row.
        if(resultCode == Activity.RESULT_OK && requestCode == 116 && data != null) {
            int position = data.getIntExtra("card_list_position", -1);
            // -1 is the fallback when card_list_position is missing, so nothing is removed; a
            // returned 2 removes the third row and shows the empty view if the list is then empty.
            if(position != -1) {
                adapter.remove(position);
                updateEmptyView();
            }
        }
    }

    /**
     * Runs on the main thread because it changes the adapter. Type 0 empties the list at once and
     * reloads page 0 with the request from the last loadData; any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBusEvent(VCardEvent eventMsg) {
        if(eventMsg == null) {
            return;
        }
        if(eventMsg.getEventType() == 0) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            if(mvpPresenter != null) {
                request.pageIndex = 0;
                request.pageSize = 0;
                mvpPresenter.loadCards(request);
            }
        }
    }

    @Override
    public void onStop() {
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        super.onStop();
    }

    private void updateEmptyView() {
        if(adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the deleted cards and toasts success. With none left, the listener gets
     * onEnabledChanged(false) and the empty view appears; otherwise it gets the selected and total
     * counts, e.g. onSizeChanged(1, 4) when 4 cards remain and 1 of them is still selected.
     */
    @Override
    public void onCardsDeleted(final List<UserCardListModel> cards) {
        adapter.removeCards(cards);
        ToastUtils.show(getContext(), R.string.delete_success);
        if(adapter.getItemCount() == 0) {
            listener.onEnabledChanged(false);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listener.onSizeChanged(adapter.getSelectedCards().size(), adapter.getItemCount());
        }
    }

    @Override
    public void showCards(List<UserCardListModel> list) {
        // Replaces the whole list with the loaded cards, then updates the empty view before
        // redrawing.
        adapter.setNewData(list);
        updateEmptyView();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deleteSelected() {
        // Passes the current selection to the presenter; removal from the list happens later in
        // onCardsDeleted.
        mvpPresenter.deleteCards(adapter.getSelectedCards());
    }

    @Override
    public int getSelectedCount() {
        return adapter.getSelectedCards().size();
    }

    @Override
    public void selectAll() {
        adapter.selectAll();
    }

    @Override
    public void setSelectMode(boolean status) {
        adapter.setSelectMode(status);
        // Pull-to-refresh is off while selecting, because a reload would replace the list through
        // showCards.
        refreshLayout.setEnabled(!status);
    }

    @Override
    public void clearSelection() {
        adapter.clearSelection();
    }

    public void setViewStateListener(ViewStateListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new request for page index 0 and size 0, shows the spinner and asks the
     * presenter; the list is filled when showCards is called.
     */
    public void loadData() {
        request = new PageRequest();
        request.pageIndex = 0;
        request.pageSize = 0;
        showRefreshing();
        mvpPresenter.loadCards(request);
    }

    /**
     * Left empty; the spinner is driven by showRefreshing and hideLoading instead.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void showListError(String exp) {
        ToastUtils.showText(getContext(), exp);
    }

    @Override
    public void showDeleteError(String message) {
        // Uses a different toast helper from showListError, with the stored mContext.
        toast.ToastUtils.showMessage(mContext, message);
    }
}
