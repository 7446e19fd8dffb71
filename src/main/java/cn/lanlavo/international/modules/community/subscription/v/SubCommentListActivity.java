/*
 * Shows one top-level comment on a subscription content item as a list header, with its nested
 * replies in a paged, pull-to-refresh list below it, and lets the user reply, like, delete and
 * open author or content pages. The code depends on initData having built the comments list, the
 * ids and the paged request before findViewById and setDataToView use them; setDataToView binds
 * the header and asks the presenter for the first page. Presenter results come back through the
 * SubscriptionCommentView callbacks, which update the adapter, the parent's reply count and the
 * title. Most changes are also posted as UpdateSubCommentEvent objects carrying this screen's
 * outer list position. Unsent reply text is kept as a preference draft keyed by contentId and
 * comment ids.
 */
package cn.lanlavo.international.modules.community.subscription.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.UpdateSubCommentEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.PullToRefreshBaseRequest;
import cn.lanlavo.international.modules.community.material.v.CommunityAuthorActivity;
import cn.lanlavo.international.modules.community.subscription.adapter.SubscriptionSubCommentAdapter;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCommentModel;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionCommentsRequest;
import cn.lanlavo.international.utils.DateTimeUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PopupUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.LoadMoreView;

import app.config3.AppConstants;
import app.session.UserManager;
import app.subscription.SubscriptionCommentPresenter;
import app.subscription.view.SubscriptionCommentView;
import app.util.DensityUtils;
import app.image.CircleBorderTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import toast.ToastUtils;
import eventbus.EventBusHelper;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import decoration.SpaceItemDecoration;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SubCommentListActivity extends MvpActivity<SubscriptionCommentPresenter> implements SubscriptionCommentView, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SubscriptionSubCommentAdapter adapter;
    private RecyclerView recyclerView;
    private TextView replyButton;
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private ImageView likeIconView;
    private TextView likeCountView;
    private View likeLayout;
    /**
     * Parent comment shown in the header; null when the intent carries only a comment id, in which
     * case showCommentAdded fills it from the first response.
     */
    private SubscriptionCommentModel comment;
    private CommentSendDialog replyDialog;
    /**
     * Backing list handed to the adapter; initData creates it, and the request with it, only while
     * it is still null.
     */
    private List<SubscriptionCommentModel> comments;
    private long contentId;
    private long subscriptionId;
    /**
     * Reply to highlight in the list; -1 when the "reply_comment_id" extra is absent.
     */
    private long replyCommentId;
    /**
     * Index of the parent comment in the list this screen was opened from; sent as outCommentPos
     * in every event, unlike the nested reply indexes the callbacks receive.
     */
    private int position;
    /**
     * Shared paging state: onLoadMoreRequested raises pageIndex, hideLoading rolls it back, and
     * onRefresh resets it to 1.
     */
    private GetSubscriptionCommentsRequest commentsRequest;
    private SwipeRefreshLayout refreshLayout;
    /**
     * From the "comment_id" extra, -1 when missing; a negative value hides the link to the content
     * page.
     */
    private long commentId;
    private long authorUserId;

    private View createEmptyFooterView() {
        // Inflated against the list's parent without attaching, so the layout params apply once
        // the adapter adds it; used as the footer when no replies remain.
        View bottom = getLayoutInflater().inflate(R.layout.layout_subscription_detail_empty_bottom, (ViewGroup) recyclerView.getParent(), false);
        return bottom;
    }

    private View createBottomView() {
        View bottom = getLayoutInflater().inflate(R.layout.layout_subcomment_detail_bottom, (ViewGroup) recyclerView.getParent(), false);
        return bottom;
    }

    private View createHeaderView() {
        View header = getLayoutInflater().inflate(R.layout.layout_subscription_subcomment_header, (ViewGroup) recyclerView.getParent(), false);

        avatarView = header.findViewById(R.id.iv_community_header);
        nameView = header.findViewById(R.id.tv_comment_name);
        timeView = header.findViewById(R.id.tv_comment_time);
        contentView = header.findViewById(R.id.tv_comment_content);
        likeIconView = header.findViewById(R.id.iv_comment_like);
        likeCountView = header.findViewById(R.id.tv_comment_like);
        likeLayout = header.findViewById(R.id.layout_comment_like);
        TextView toCommunity = header.findViewById(R.id.tvToSubscription);
        // Reads commentId, which initData sets, so the link's visibility depends on initData
        // having run first.
        if (commentId < 0) {
            toCommunity.setVisibility(View.GONE);
        } else {
            toCommunity.setVisibility(View.VISIBLE);
            toCommunity.setOnClickListener(this);
        }
        // Long press on the header offers delete only when the logged-in user wrote the parent
        // comment; removeComment gets the outer position, not a reply index.
        header.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                long userId = UserManager.getInstance().getLoginResult().userId;
                if (comment != null && comment.getUserId() == userId) {
                    PopupUtils.showCommentMenu(mContext, v, new PopupUtils.CommentDeleteListener() {
                        @Override
                        public void onDelete(View anchorView) {
                            if (mvpPresenter != null) {
                                mvpPresenter.removeComment(position, comment.getCommentId());
                            }
                        }
                    });
                }
                // Returns false so the long click is not consumed.
                return false;
            }
        });

        return header;
    }

    private void openAuthorPage(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(AppConstants.IntentKeys.authorIdKey, userId);
        startActivity(CommunityAuthorActivity.class, bundle, 0, 0);
    }

    /**
     * Posts a direct reply to the parent; comment is non-null here because onClick returns early
     * while it is null.
     */
    private void sendComment(String inputText) {
        if (mvpPresenter != null) {
            mvpPresenter.addComment(inputText, contentId, comment.getCommentId());
        }
    }

    /**
     * Replies to a nested reply: the parent id, the target's user id and the reply's index in the
     * adapter data are passed on, and showCommentPage takes an index of the same kind to look up
     * the target.
     */
    private void sendReply(String inputText, SubscriptionCommentModel toComment, int nestCommentPos) {
        if (mvpPresenter != null) {
            mvpPresenter.addReply(comment.getCommentId(), toComment.getUserId(), inputText, contentId, nestCommentPos);
        }
    }

    private void bindCommentData() {
        if (comment == null) return;
        // Avatar is center-cropped, then drawn as a circle with a 0.5f border in dash_gray; the
        // logo is shown if loading fails.
        BitmapTransformation[] transformations = {new CenterCrop(mContext), new CircleBorderTransformation(mContext, 0.5f, ContextCompat.getColor(mContext, R.color.dash_gray))};
        Glide.with(mContext).load(comment.getPic()).error(R.mipmap.logo).transform(transformations).into(avatarView);
        avatarView.setOnClickListener(this);
        nameView.setText(comment.getUserName());
        timeView.setText(DateTimeUtils.formatChatTimeShort(comment.getTimeStamp()));
        contentView.setText(comment.getComment());
        likeIconView.setImageResource(comment.isLike() ? R.drawable.ic_comment_like_selected : R.drawable.ic_comment_like_default);
        likeCountView.setText(String.valueOf(comment.getLikeCount()));

        // The title holds the reply count; showCommentCount, showCommentPage and
        // showCommentDeleted change the count and rewrite the title the same way.
        setTitle(getViewString(R.string.title_comment_count, comment.getReplyCount()));
    }

    private void showReplyDialog() {
        showCommentInput(0, null);
    }

    /**
     * A null toComment means a reply to the parent. Draft keys are contentId_parentId for the
     * parent and contentId_parentId_targetId for a nested reply; e.g. contentId 12, parent 34,
     * target 56 gives "12_34_56".
     */
    private void showCommentInput(final int nestCommentPos, final SubscriptionCommentModel toComment) {
        String hintText;
        String key;
        if (toComment == null) {
            hintText = getString(R.string.send_comment);
            key = contentId + "_" + comment.getCommentId();
        } else {
            hintText = getString(R.string.reply) + toComment.getUserName();
            key = contentId + "_" + comment.getCommentId() + "_" + toComment.getCommentId();
        }
        String drafts = PreferenceUtils.getCommentDraft(key);
        LogUtils.log("key: " + key + " drafts: " + drafts);

        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.IntentKeys.subcommentDraftsKey, drafts);
        bundle.putString(AppConstants.IntentKeys.subcommentHintKey, hintText);

        // Each call creates a fresh dialog and replaces replyDialog, so the success callbacks read
        // text from the latest dialog.
        replyDialog = CommentSendDialog.newInstance(bundle);
        replyDialog.show(getSupportFragmentManager(), CommentSendDialog.class.getSimpleName());
        replyDialog.setDimEnabled(false);
        //点击事件浮动框
        replyDialog.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputText = replyDialog.getInputText();
                if (toComment == null) {//回复评论
                    if (!TextUtils.isEmpty(inputText)) {
                        sendComment(inputText);
                    }
                } else {
                    if (!TextUtils.isEmpty(inputText)) {
                        sendReply(inputText, toComment, nestCommentPos);
                    }
                }

            }
        });


        //草稿
        replyDialog.setSendListener(new CommentSendDialog.OnCommentSendListener() {
            // Saves non-empty text as a draft under the same key scheme used to load it; empty
            // text leaves any earlier draft unchanged.
            @Override
            public void onSend(String inputText) {
                if (!TextUtils.isEmpty(inputText)) {
                    if (toComment == null) {//回复评论
                        String key = contentId + "_" + comment.getCommentId();
                        PreferenceUtils.setCommentDraft(key, inputText);
                        LogUtils.log("key: " + key + " draftsText: " + inputText);

                    } else {//回复评论句子
                        PreferenceUtils.setCommentDraft(contentId + "_" + comment.getCommentId() + "_" + toComment.getCommentId(), inputText);
                    }
                }
            }
        });
    }

    /**
     * Passes plain-string keys; does nothing until the parent comment is known.
     */
    private void openSubscription() {
        if (comment == null) return;
        Bundle bundle = new Bundle();
        bundle.putLong("userId", comment.getUserId());
        bundle.putLong("contentId", contentId);
        bundle.putLong("subscriptionId", subscriptionId);
        startActivity(SubscriptionDetailActivity.class, bundle);
    }

    /*====================================MVP View==================================*/
    @Override
    public void showCommentAdded(SubscriptionCommentModel model) {
        // Handles the first page and each refresh. It stops the spinner, re-enables load more
        // (which onRefresh turned off) and replaces the list with the returned replies.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        adapter.setEnableLoadMore(true);
        adapter.setNewData(model.getReplyComments());
        // When the screen was opened by id only, the returned model becomes the parent and the
        // header is bound now.
        if (comment == null) {
            comment = model;
            bindCommentData();
        }
    }

    @Override
    public void showCommentError(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showCommentCount(int position) {
        // Runs after a nested reply is deleted. The event is built before remove because it reads
        // the item still at that index; this.position is the outer index, while the parameter is
        // the reply's index.
        UpdateSubCommentEvent event = new UpdateSubCommentEvent();
        event.updateType = 0;
        event.commentModel = adapter.getData().get(position);
        event.outCommentPos = this.position;
        event.nestCommentPos = position;
        event.yesOrNot = false;
        EventBusHelper.getInstance().post(event);

        adapter.remove(position);
        // When the last reply is removed, the bottom footer is swapped for the empty-state footer.
        if (adapter.getData().isEmpty()) {
            adapter.removeAllFooterView();
            adapter.addFooterView(createEmptyFooterView());
        }
        // Keeps the title in step, e.g. a reply count of 3 becomes 2.
        comment.setReplyCount(comment.getReplyCount() - 1);
        setTitle(getViewString(R.string.title_comment_count, comment.getReplyCount()));
    }

    @Override
    public void showDeleteError(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showReplyError(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showCommentPage(long replyCommentId, int nestCommentPos) {
        LogUtils.log("positio: " + nestCommentPos);
        SubscriptionCommentModel model = new SubscriptionCommentModel();
        model.setTimeStamp(System.currentTimeMillis());
        model.setUserId(UserManager.getInstance().getLoginResult().userId);
        model.setPic(UserManager.nullToEmptyStr(UserManager.getInstance().getLoginResult().pic));
        model.setUserName(UserManager.getInstance().getLoginResult().nickName);
        model.setCommentId(replyCommentId);
        model.setComment(replyDialog.getInputText());
        // The target is looked up by nestCommentPos before the insert below shifts the indexes.
        SubscriptionCommentModel toModel = adapter.getData().get(nestCommentPos);
        model.setToUserName(toModel.getUserName());
        model.setToUserId(toModel.getUserId());
        adapter.addData(0, model);
        if (replyDialog != null) {
            replyDialog.clearInput();
            replyDialog.dismiss();
        }

        // Clears the three-part draft for this target once the reply is sent.
        PreferenceUtils.removeCommentDraft(contentId + "_" + comment.getCommentId() + "_" + toModel.getCommentId());

        comment.setReplyCount(comment.getReplyCount() + 1);
        setTitle(getViewString(R.string.title_comment_count, comment.getReplyCount()));

        UpdateSubCommentEvent event = new UpdateSubCommentEvent();
        event.updateType = 0;
        event.commentModel = model;
        event.outCommentPos = this.position;
        event.yesOrNot = true;
        // yesOrNot true marks an added reply; the deletion path sends false.
        EventBusHelper.getInstance().post(event);
    }

    @Override
    public void showCommentsEmpty() {
        // Closes the screen when the parent comment no longer exists.
        ToastUtils.showResource(mContext, R.string.comment_has_been_delete);
        finishUI();
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        adapter.loadMoreFail();
        if (commentsRequest != null) {
            int page = commentsRequest.getPageIndex() - 1;
            commentsRequest.setPageIndex(page);
        }
    }

    @Override
    public void hideRefreshing() {
        // Posts updateType 2 with the parent comment and outer position, then closes the screen.
        UpdateSubCommentEvent event = new UpdateSubCommentEvent();
        event.updateType = 2;
        event.commentModel = comment;
        event.outCommentPos = position;
        event.yesOrNot = false;
        EventBusHelper.getInstance().post(event);
        finishUI();
    }

    @Override
    public void showWarning(String message) {
        ToastUtils.showResource(mContext, R.string.comment_has_been_delete);
    }

    /*======================================MVP View=========================================*/
    @Override
    protected int initLayout() {
        return R.layout.activity_sub_comment_list;
    }

    @Override
    protected void findViewById() {
        refreshLayout = findViewById(R.id.swipe_subscription);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.pink));

        replyButton = (TextView) findViewById(R.id.tv_comment);
        recyclerView = (RecyclerView) findViewById(R.id.rcy_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);
        // Wraps the list created in initData.
        adapter = new SubscriptionSubCommentAdapter(comments);
        // createHeaderView runs twice here; each call reassigns the header fields, so they end up
        // holding the views of the second header, which is the one added.
        if (createHeaderView() != null) {
            adapter.addHeaderView(createHeaderView());
        }
        adapter.addFooterView(createBottomView());
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(mContext, 10.0F)));

        // Passes the id to highlight; -1 when none was given.
        adapter.setSelectedCommentId(replyCommentId);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            comment = (SubscriptionCommentModel) bundle.getSerializable(AppConstants.IntentKeys.subcommentModelKey);
            // contentId comes from the key named subcommentCommentIdKey.
            contentId = bundle.getLong(AppConstants.IntentKeys.subcommentCommentIdKey);
            commentId = bundle.getLong("comment_id", -1);
            replyCommentId = bundle.getLong("reply_comment_id", -1);
            subscriptionId = bundle.getLong("subscription_id", -1);
            // Falls back to the "userId" extra, but the parent comment's author wins when a model
            // was passed.
            authorUserId = getIntent().getLongExtra("userId", -1);
            position = bundle.getInt(AppConstants.IntentKeys.commentPositionKey);
            if (comment != null) {
                authorUserId = comment.getUserId();
            }
            LogUtils.log("position: " + position);
        }

        if (comments == null) {
            comments = new ArrayList<>();
            commentsRequest = new GetSubscriptionCommentsRequest();
            commentsRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
            // Type 1 and the parent's id select its replies; without a model the "comment_id"
            // extra is used.
            commentsRequest.setType(1);
            if (comment != null) {
                commentsRequest.setCommentId(comment.getCommentId());
            } else {
                commentsRequest.setCommentId(commentId);
            }
            commentsRequest.setContentId(contentId);
        }
    }

    @Override
    protected SubscriptionCommentPresenter createPresenter() {
        return new SubscriptionCommentPresenter(this);
    }

    @Override
    public void showSuccess(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showStatus(int nestCommentPos) {
        // nestCommentPos -1 means the header comment, as onClick passes. Otherwise the like state
        // and count of that reply toggle together, e.g. unliked with 4 likes becomes liked with 5.
        if (nestCommentPos != -1) {
            SubscriptionCommentModel nestComment = adapter.getData().get(nestCommentPos);
            nestComment.setLike(!nestComment.isLike());
            // Adapter positions include header rows, so the data index is offset by the header
            // count.
            adapter.notifyItemChanged(nestCommentPos + adapter.getHeaderLayoutCount());
            nestComment.setLikeCount(nestComment.isLike() ? nestComment.getLikeCount() + 1 : nestComment.getLikeCount() - 1);
        } else {
            comment.setLike(!comment.isLike());
            comment.setLikeCount(comment.isLike() ? comment.getLikeCount() + 1 : comment.getLikeCount() - 1);
            likeIconView.setImageResource(comment.isLike() ? R.drawable.ic_comment_like_selected : R.drawable.ic_comment_like_default);
            likeCountView.setText(String.valueOf(comment.getLikeCount()));

            // Only header likes are posted, as updateType 1 with the new like state.
            UpdateSubCommentEvent event = new UpdateSubCommentEvent();
            event.updateType = 1;
            event.outCommentPos = position;
            event.yesOrNot = comment.isLike();
            EventBusHelper.getInstance().post(event);
        }


    }

    @Override
    public void onClick(View v) {
        // Every click is ignored until the parent comment is known.
        if (comment == null) return;
        switch (v.getId()) {
            case R.id.tv_comment:
                showReplyDialog();
                break;
            case R.id.layout_comment_like:
                if (mvpPresenter != null) {
                    // -1 marks the header, so showStatus updates the header views; the requested
                    // state is the inverse of the current one.
                    mvpPresenter.updateCommentLike(-1, comment.getCommentId(), !comment.isLike());
                }
                break;
            case R.id.iv_community_header:
                openAuthorPage(authorUserId);
                break;
            case R.id.tvToSubscription:
                openSubscription();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        LogUtils.log("onLoadMoreRequested");

        if (commentsRequest != null) {
            // Marks an up-pull and asks for the next page; hideLoading undoes the bump if that
            // fails.
            commentsRequest.setRefreshType(PullToRefreshBaseRequest.TYPE_UP_PULL);
            int page = commentsRequest.getPageIndex() + 1;
            commentsRequest.setPageIndex(page);
            mvpPresenter.loadComments(commentsRequest);
        }
    }

    @Override
    protected void setDataToView() {
        // Header binding is skipped while comment is null; the first response then fills it in
        // through showCommentAdded.
        bindCommentData();
        if (mvpPresenter != null) {
            mvpPresenter.loadComments(commentsRequest);
        }
    }

    @Override
    protected void setListener() {
        replyButton.setOnClickListener(this);
        // likeLayout belongs to the header, so findViewById must have built it first.
        likeLayout.setOnClickListener(this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SubscriptionCommentModel nestCommentModel = (SubscriptionCommentModel) adapter.getData().get(position);
                // Tapping someone else's reply opens the input aimed at it; the user's own replies
                // do nothing.
                if (nestCommentModel.getUserId() != UserManager.getInstance().getLoginResult().userId) {
                    showCommentInput(position, nestCommentModel);//nestcomment
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // position is the data index; the like toggle sends it so showStatus can update
                // that row.
                final SubscriptionCommentModel nestComment = (SubscriptionCommentModel) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.layout_comment_like:
                        if (mvpPresenter != null) {
                            mvpPresenter.updateCommentLike(position, nestComment.getCommentId(), !nestComment.isLike());
                        }
                        break;
                    case R.id.iv_community_header:
                        openAuthorPage(nestComment.getUserId());
                        break;
                }
            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                final SubscriptionCommentModel nestComment = SubCommentListActivity.this.adapter.getData().get(position);
                long userId = UserManager.getInstance().getLoginResult().userId;
                // Either the parent comment's author or the reply's author can delete a reply.
                if (comment.getUserId() == userId || nestComment.getUserId() == userId) {
                    PopupUtils.showCommentMenu(mContext, view, new PopupUtils.CommentDeleteListener() {
                        @Override
                        public void onDelete(View anchorView) {
                            if (mvpPresenter != null) {
                                mvpPresenter.deleteComment(false, position, nestComment.getCommentId());
                            }
                        }
                    });
                }
                return false;
            }
        });
    }

    @Override
    public void showCommentDeleted(long replyCommentId) {
        SubscriptionCommentModel model = new SubscriptionCommentModel();
        model.setTimeStamp(System.currentTimeMillis());
        model.setUserId(UserManager.getInstance().getLoginResult().userId);
        model.setUserName(UserManager.getInstance().getLoginResult().nickName);
        model.setCommentId(replyCommentId);
        model.setPic(UserManager.nullToEmptyStr(UserManager.getInstance().getLoginResult().pic));
        model.setComment(replyDialog.getInputText());
        adapter.addData(0, model);
        if (replyDialog != null) {
            replyDialog.clearInput();
            replyDialog.dismiss();
        }

        PreferenceUtils.removeCommentDraft(contentId + "_" + comment.getCommentId());

        UpdateSubCommentEvent event = new UpdateSubCommentEvent();
        event.updateType = 0;
        event.commentModel = model;
        event.outCommentPos = position;
        event.yesOrNot = true;
        EventBusHelper.getInstance().post(event);

        comment.setReplyCount(comment.getReplyCount() + 1);
        setTitle(getViewString(R.string.title_comment_count, comment.getReplyCount()));
        // A size of 1 means the list was empty before this insert, so the empty-state footer is
        // swapped back for the normal bottom.
        if (adapter.getData().size() == 1) {
            adapter.removeAllFooterView();
            adapter.addFooterView(createBottomView());
        }
    }

    @Override
    public void showCommentUpdated(SubscriptionCommentModel data) {
        // Fewer than 15 replies ends paging without the end view, e.g. 9 returned stops further
        // loads; otherwise more pages may follow.
        if (data.getReplyComments().size() < 15) {
            adapter.loadMoreEnd(false);
        } else {
            adapter.loadMoreComplete();
        }
        adapter.addData(data.getReplyComments());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        if (commentsRequest != null) {
            // A refresh during load more is refused and the spinner is stopped. Otherwise load
            // more is turned off until showCommentAdded, and paging restarts at page 1.
            if (!adapter.isLoading()) {
                adapter.setEnableLoadMore(false);
                commentsRequest.setRefreshType(PullToRefreshBaseRequest.TYPE_DOWN_PULL);
                commentsRequest.setPageIndex(1);
                mvpPresenter.loadComments(commentsRequest);
            } else {
                refreshLayout.setRefreshing(false);
            }
        } else {
            refreshLayout.setRefreshing(false);
        }
    }
}
