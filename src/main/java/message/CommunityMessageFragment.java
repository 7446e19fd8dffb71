/*
 * Shows community messages in a paged list backed by a presenter. Views and the "load more" scroll
 * listener are set up in the findViewById hook, and lazyLoadData requests the first page and adds
 * a shade footer and a loading footer. Pages arrive through appendCommunityMessages, which also
 * stores not-yet-saved messages in the local LitePal database when they come from the local
 * source. A tap passes the message to the presenter, and a long press offers a delete that removes
 * the message from the database and from the list after confirmation.
 */
package message;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback5.LoadMoreScrollListener;
import app.presenter2.MessagePresenter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.LazyLoadMvpFragment;
import cn.lanlavo.international.modules.community.message.adapter.CommunityMessageAdapter;
import cn.lanlavo.international.modules.community.message.m.CommunityMessageModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PopupUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class CommunityMessageFragment extends LazyLoadMvpFragment<MessagePresenter> {

    private RecyclerView recyclerView;
    private TextView loadingText;
    private View loadingProgress, emptyView, footerView;
    /**
     * The adapter holds this same list, so changes are made in place and then the adapter is
     * notified.
     */
    private ArrayList<CommunityMessageModel> communityMessages;
    private CommunityMessageAdapter adapter;

    public CommunityMessageFragment() {
    }

    public static CommunityMessageFragment newInstance() {
        Bundle args = new Bundle();
        CommunityMessageFragment fragment = new CommunityMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_community_message;
    }

    @Override
    protected void findViewById() {
        recyclerView = (RecyclerView) findViewById(R.id.rvList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        communityMessages = new ArrayList<>();
        adapter = new CommunityMessageAdapter(communityMessages);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {

            @Override
            public void loadMore() {
                presenter.loadNextPage();
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void lazyLoadData() {
        presenter.loadNextPage();
        View viewShade = getActivity().getLayoutInflater().inflate(R.layout.i_shade_bottom,
                recyclerView, false);
        footerView = getActivity().getLayoutInflater().inflate(R.layout.foot_add_more, recyclerView, false);
        loadingText = (TextView) footerView.findViewById(R.id.tvLoading);
        loadingProgress = footerView.findViewById(R.id.pbLoading);
        // Added before the loading footer, so the shade sits above it at the end of the list.
        adapter.addFooterView(viewShade);
        adapter.addFooterView(footerView);
        showEmptyView(getString(R.string.empty_news));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped message to the presenter, then refreshes every row.
                CommunityMessageModel communityMessage = communityMessages.get(position);
                deleteModel(communityMessage);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returns true, so the long click is marked as consumed.
                PopupUtils.showCommentMenu(getActivity(), view, new PopupUtils.CommentDeleteListener() {

                    @Override
                    public void onDelete(View v) {
                        DialogUtils.showMessageDialog(getActivity(), getString(R.string.is_delete_the_message), new DialogUtils.DialogListener() {

                            @Override
                            public void onYesBtnClick(Dialog dialog) {
                                // Uses the position captured at the time of the long press. The
                                // row is deleted from the database first, then removed from the
                                // list, and the adapter is told about that single removal.
                                CommunityMessageModel model = communityMessages.get(position);
                                model.delete();
                                communityMessages.remove(position);
                                CommunityMessageFragment.this.adapter.notifyItemRemoved(position);
                                if (communityMessages == null || communityMessages.size() < 1) {
                                    footerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }

                });
                return true;
            }
        });
    }

    @Override
    protected MessagePresenter createPresenter() {
        return new MessagePresenter(this);
    }

    /**
     * Pages are always appended here and the list is never cleared, so page 1 adds to whatever is
     * already shown.
     */
    public void appendCommunityMessages(ArrayList<CommunityMessageModel> list, int pageNum, boolean
            isFromLocal) {
        communityMessages.addAll(list);
        adapter.notifyDataSetChanged();
        if (isFromLocal) {
            for (int i = 0; i < list.size(); i++) {
                CommunityMessageModel model = list.get(i);
                // Only messages whose messageId is not yet stored are saved, so re-delivering the
                // same message does not add a duplicate row.
                if (DataSupport.where("messageId = ?", String.valueOf(model.getMessageId
                        ())).count(CommunityMessageModel
                        .class) <= 0) {
                    // The local flag is true only while saving, so the stored row carries it but
                    // the shown item does not.
                    model.setLocal(true);
                    // The content record is saved before the message itself.
                    DataSupport dataSupport = model.getContent();
                    if (dataSupport != null) {
                        dataSupport.save();
                    }
                    model.save();
                    model.setLocal(false);
                }
            }
        } else {
            // For the non-local source, the empty state shows only when page 1 leaves the list
            // empty.
            if (pageNum == 1 && (communityMessages == null || communityMessages.size() < 1)) {
                emptyView.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Besides the "no more data" text, this also switches to the empty view when nothing was ever
     * loaded.
     */
    public void showNoMoreData() {
        loadingText.setText(R.string.has_no_more_data);
        loadingProgress.setVisibility(View.GONE);
        if (communityMessages == null || communityMessages.size() < 1) {
            footerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyView(String message) {
        emptyView = findViewById(R.id.i_empty);
        ImageView img = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        img.setImageResource(R.drawable.news_pic_none);
        TextView tv = (TextView) emptyView.findViewById(R.id.tvEmpty);
        tv.setText(message);
    }

    private void deleteModel(final CommunityMessageModel model) {
        presenter.onMessageClick(model);
        adapter.notifyDataSetChanged();
    }

}
