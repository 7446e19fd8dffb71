/*
 * Shows one community subscription post with its comment thread, and lets the user like it,
 * subscribe, report it, comment and reply. The intent carries either a serialized model or bare
 * ids; either way the presenter is asked to load the post, and showSubscription then renders the
 * header and requests the first comment page. Later pages come from load-more and pull-to-refresh,
 * which share one paging request object. Presenter callbacks apply each finished action to the
 * local model and adapter, then post RefreshSubscriptionEvent with the count change. A fresh
 * CommentSendDialog is built for every comment or reply, and unsent text is kept as a draft keyed
 * by content id, or by content id plus comment id for a reply.
 */
package cn.lanlavo.international.modules.community.subscription.v;

import app.download.OssUrlHelper;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import cn.lanlavo.international.eventbus.RefreshSubscriptionEvent;
import cn.lanlavo.international.eventbus.UpdateSubCommentEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.PullToRefreshBaseRequest;
import cn.lanlavo.international.modules.community.material.v.CommunityAuthorActivity;
import cn.lanlavo.international.modules.community.material.v.MaterialReportActivity;
import cn.lanlavo.international.modules.community.subscription.adapter.SubscriptionCommentAdapter;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCommentModel;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionCommentsRequest;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PopupUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.glide.RoundedCornersTransformation;
import cn.lanlavo.international.widget.LoadMoreView;

import app.config3.AppConstants;
import app.session.UserManager;
import app.subscription.SubscriptionCommentPresenter2;
import app.subscription.view.CommunitySubscriptionView;
import app.trends.TrendsFragment;
import app.util.DensityUtils;
import androidx.core.content.ContextCompat;
import app.image.CircleBorderTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import decoration.SpaceItemDecoration;
import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import toast.ToastUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The Activity is its own click, load-more, refresh and presenter-view listener, so every callback
 * below runs on this one instance and shares its fields.
 */
public class SubscriptionDetailActivity extends MvpActivity<SubscriptionCommentPresenter2>
        implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, CommunitySubscriptionView,
        SwipeRefreshLayout.OnRefreshListener {

    private ImageView         headerImage;
    private TextView          nameText;
    private ImageView         detailImage;
    private TextView          contentText;
    private TextView          commentCountText;
    private TextView          printCountText;
    private TextView          likeCountText;
    private ImageView         commentSendIcon;
    private RecyclerView      recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private View              commentSendLayout;
    private TextView          authorText;
    private TextView          subscribeText;
    private ImageView         reportIcon;

    /**
     * The caller's simple class name; when it equals TrendsFragment's, setDataToView hides the
     * subscribe button.
     */
    private String                              source;
    private View                                thumbsUpLayout;
    private ImageView                           likeIcon;
    /**
     * Replaced on each showCommentDialog call; showCommentDeleted and showCommentUpdate read the
     * typed text from whichever dialog was built last.
     */
    private CommentSendDialog                   commentDialog;
    private SubscriptionCommentAdapter          commentAdapter;
    /**
     * Null until initCommentsRequest runs, and that null check is what lets the request be created
     * only once.
     */
    private List<SubscriptionCommentModel>      comments;
    /**
     * Replaced by the presenter's copy in showSubscription; most handlers read it without a null
     * check, so they assume a load has succeeded.
     */
    private CommunitySubscriptionModel          subscription;
    /**
     * Index of this post in the caller's list, -1 when none was given; it is echoed back in every
     * RefreshSubscriptionEvent.
     */
    private int                                 position;
    /**
     * Shared paging state: load-more adds one to pageIndex, showLoading takes it back on failure,
     * and onRefresh resets it to 1.
     */
    private GetSubscriptionCommentsRequest      commentsRequest;

    @Override
    protected int initLayout() { return R.layout.activity_subscription_detail; }

    @Override
    protected void findViewById() {
        refreshLayout = findViewById(R.id.swipe_subscription);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.pink));
        recyclerView = findViewById(R.id.rcy_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);
        commentAdapter = new SubscriptionCommentAdapter(comments);
        // Each createHeaderView call inflates a fresh header and rebinds the header fields, so
        // after these two calls the fields point into the second inflation, the one actually
        // added.
        if (createHeaderView() != null)
            commentAdapter.addHeaderView(createHeaderView());
        // The normal bottom footer; showMoreComments, showCount and onUpdateSubComment swap it for
        // the empty-state footer when the list empties, and showCommentDeleted swaps it back.
        commentAdapter.addFooterView(createBottomView());
        commentAdapter.setLoadMoreView(new LoadMoreView());
        // Passing the RecyclerView lets the adapter fire onLoadMoreRequested when the list scrolls
        // to its end.
        commentAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(commentAdapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(mContext, 10f)));

        commentSendIcon = findViewById(R.id.iv_comment_send);
        commentSendLayout = findViewById(R.id.layout_comment_send);
        thumbsUpLayout = findViewById(R.id.layout_thumbs_up);
        likeIcon = findViewById(R.id.iv_content_like);
    }

    private View createEmptyBottomView(){
        // Inflated with the RecyclerView's parent only for layout params, and not attached, so the
        // adapter can own it as a footer.
        return getLayoutInflater().inflate(R.layout.layout_subscription_detail_empty_bottom, (ViewGroup) recyclerView.getParent(), false);
    }

    private View createBottomView(){
        return getLayoutInflater().inflate(R.layout.layout_subscription_detail_bottom, (ViewGroup) recyclerView.getParent(), false);
    }

    private View createHeaderView(){
        View headerView = getLayoutInflater().inflate(R.layout.layout_subscription_detail_header, (ViewGroup) recyclerView.getParent(), false);
        headerImage = headerView.findViewById(R.id.iv_community_header);
        reportIcon = headerView.findViewById(R.id.iv_report);
        contentText = headerView.findViewById(R.id.tv_detail_content);
        authorText = headerView.findViewById(R.id.tv_author);
        authorText.setOnClickListener(this);
        commentCountText = headerView.findViewById(R.id.tv_subscription_comment_count);
        printCountText = headerView.findViewById(R.id.tv_subscription_print_count);
        likeCountText = headerView.findViewById(R.id.tv_subscription_like_count);
        detailImage = headerView.findViewById(R.id.iv_subscription_detail);
        // The picture is square, screen width minus 56dp on each side; for example a 1080px screen
        // at density 3 gives 1080 - 168 = 912px for both width and height.
        int imgWidth = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 56f);
        ViewGroup.LayoutParams params = detailImage.getLayoutParams();
        params.width = imgWidth;
        params.height = imgWidth;
        detailImage.setLayoutParams(params);
        subscribeText = headerView.findViewById(R.id.tv_community_subscribe);
        nameText = headerView.findViewById(R.id.tv_community_name);
        return headerView;
    }

    @Override
    protected void setListener() {
        // These header views are the ones bound by the second createHeaderView call in
        // findViewById, so this must run after that method.
        headerImage.setOnClickListener(this);
        commentSendIcon.setOnClickListener(this);
        commentSendLayout.setOnClickListener(this);
        thumbsUpLayout.setOnClickListener(this);
        subscribeText.setOnClickListener(this);
        detailImage.setOnClickListener(this);
        reportIcon.setOnClickListener(this);
        commentAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.debug("onItemLongClick, position: " + position);
                // 弹出一个PopupWindow
                SubscriptionCommentModel comment = (SubscriptionCommentModel) adapter.getData().get(position);
                // A comment may be deleted by its own author or by the owner of the subscription;
                // anyone else gets no menu.
                boolean isMine = comment.getUserId() == UserManager.getInstance().getLoginResult().userId;
                // 若是我的订阅或自己的评论，则可删除评论
                if(isMine || subscription.getUserId() == UserManager.getInstance().getLoginResult().userId) {
                    PopupUtils.showCommentMenu(mContext, view, new PopupUtils.CommentDeleteListener() {
                        @Override
                        public void onDelete(View view) {
                            if(mvpPresenter != null) {
                                // The position is the adapter's data index, so the presenter's
                                // later callback can remove the same row.
                                mvpPresenter.removeComment(position, comment.getCommentId());
                            }
                        }
                    });
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SubscriptionCommentModel comment = (SubscriptionCommentModel) adapter.getData().get(position);
                // Tapping a comment opens the reply dialog for it; the data index is passed on so
                // the reply can be attached to that row later.
                showCommentDialog(position, comment);
            }
        });
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.layout_sub_content_container:
                        // 子评论的评论列表
                        openSubCommentList(position);
                        break;
                    case R.id.iv_community_header:
                    case R.id.tv_comment_name:
                        SubscriptionCommentModel comment = (SubscriptionCommentModel) adapter.getData().get(position);
                        // 评论头像或姓名监听
                        openAuthorPage(comment.getUserId());
                        break;
                    case R.id.layout_comment_like:
                        if (mvpPresenter != null) {
                            SubscriptionCommentModel commentModel = (SubscriptionCommentModel) adapter.getData().get(position);
                            // Sends the opposite of the current flag; the row itself changes only
                            // when showStatus runs.
                            mvpPresenter.updateCommentLike(position, commentModel.getCommentId(), !commentModel.isLike());
                        }
                        break;
                }
            }
        });
        // The adapter's own listener covers the nested reply views inside a row; the long-click
        // hook is left empty.
        commentAdapter.setListener(new SubscriptionCommentAdapter.CommentActionListener() {
            @Override
            public void onCommentClick(int position) {
                // 子评论的评论列表
                openSubCommentList(position);
            }

            @Override
            public void onUserNameClick(SubscriptionCommentModel comment) {
                // 评论头像或姓名监听
                openAuthorPage(comment.getUserId());
            }

            @Override
            public void onToUserNameClick(SubscriptionCommentModel comment) {
                // Opens the profile of the user a reply was addressed to, not its author.
                openAuthorPage(comment.getToUserId());
            }

            @Override
            public void onCommentLongClick(View view, int position, int nestPosition, SubscriptionCommentModel comment) {
            }
        });
    }

    @Override
    protected void initData() {
        setTitle(R.string.subscription_detail);
        Bundle bundle = getIntent().getExtras();
        // With no extras nothing is loaded, and the header stays empty.
        if (null != bundle) {
            source = bundle.getString(AppConstants.sourceKey);
            subscription = (CommunitySubscriptionModel) bundle.getSerializable(AppConstants.IntentKeys.subscriptionModelKey);
            position = bundle.getInt(AppConstants.IntentKeys.subscriptionPositionKey, -1);
            // No model was passed: the post is fetched by ids if a userId extra exists, otherwise
            // showNotice("") finishes the screen, since subscription is still null.
            if(subscription == null) {
                long userId = bundle.getLong("userId", -1);
                // Without a default the missing contentId reads as 0.
                long contentId = bundle.getLong("contentId");
                long subscriptionId = bundle.getLong("subscriptionId", -1);
                if(userId > -1) {
                    progressShow();
                    // The userId extra only decides whether to load; the request always uses the
                    // logged-in user's id.
                    mvpPresenter.loadCommunitySubscription(UserManager.getInstance().getLoginResult().userId, contentId, subscriptionId);
                } else {
                    showNotice("");
                }
            } else {
                // Even with a model passed in, the post is fetched again; showSubscription then
                // replaces the model, but initCommentsRequest does not run a second time, so the
                // request keeps this contentId.
                mvpPresenter.loadCommunitySubscription(UserManager.getInstance().getLoginResult().userId, subscription.getContentId(), subscription.getSubscriptionId());
                initCommentsRequest();
            }
        }
    }

    @Override
    protected void setDataToView() {
        // Called before the post has loaded, there is nothing to draw; showSubscription calls it
        // again once data arrives.
        if(subscription == null) {
            return;
        }
        Glide.with(mContext)
                .load(subscription.getImgLog())
                .transform(new BitmapTransformation[]{
                        new CenterCrop(mContext),
                        new CircleBorderTransformation(mContext, 0.5f, ContextCompat.getColor(mContext, R.color.dash_gray))
                })
                .placeholder(R.mipmap.logo)
                .error(R.mipmap.logo)
                .into(headerImage);
        nameText.setText(subscription.getNickName());
        contentText.setText(subscription.getDescribe());
        authorText.setText(getViewString(R.string.author_name, subscription.getAuthorName()));
        commentCountText.setText(AppUtils.formatCountWithDecimal(subscription.getCommentCount()));
        printCountText.setText(AppUtils.formatCountWithDecimal(subscription.getPrintCount()));
        likeCountText.setText(AppUtils.formatCountWithDecimal(subscription.getLikeCount()));
        // State true means subscribed: gray "subscribed" label; false shows the black "subscribe"
        // button.
        subscribeText.setText(subscription.getState() ? mContext.getString(R.string.subscribed) : mContext.getString(R.string.subscrib));
        subscribeText.setBackgroundResource(subscription.getState() ? R.drawable.shape_light_gray_solid_radius_5 : R.drawable.shape_black_solid_radius_5);
        // The button is hidden when this screen is opened from the trends list, and on the user's
        // own subscription.
        if(TrendsFragment.class.getSimpleName().equals(source)) {
            subscribeText.setVisibility(View.GONE);
        } else {
            subscribeText.setVisibility(subscription.getUserId() == UserManager.getInstance().getLoginResult().userId ? View.GONE : View.VISIBLE);
        }
        // The gray icon marks the liked state.
        likeIcon.setImageResource(subscription.isLike() ? R.drawable.ic_community_like_gray : R.drawable.ic_community_like);
        Glide.with(mContext)
                .load(subscription.getSmallImg())
                .transform(new BitmapTransformation[]{
                        new CenterCrop(mContext),
                        new RoundedCornersTransformation(mContext, DensityUtils.dp2px(mContext, 5f), 0,
                                RoundedCornersTransformation.CornerType.ALL)
                })
                .into(detailImage);
        // Set again here as well as in setListener; the listener does not change.
        detailImage.setOnClickListener(this);
    }

    @Override
    public void showLoading() {
        // Used here as the load-more failure path: the footer shows a retry state, and the page
        // number is rolled back.
        commentAdapter.loadMoreFail();
        /* 请求网络时，pageIndex已经+1，
         * 失败时pageIndex未减少，故此处手动减少 */
        if(commentsRequest != null) {
            // Example: a load-more bumps pageIndex from 2 to 3; on failure it returns to 2, so the
            // next retry asks for page 3 again.
            commentsRequest.setPageIndex(commentsRequest.getPageIndex() - 1);
        }
    }

    @Override
    public void hideLoading() {
        // Turns the spinner on; showMoreComments and showCommentsRefreshError turn it off.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void showAlert(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showInfo(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showWarning(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showError(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showSuccess(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showSubscription(CommunitySubscriptionModel subscription) {
        this.subscription = subscription;
        progressHide();
        // A null result means the post could not be found, so the screen closes after a toast.
        if(this.subscription == null) {
            ToastUtils.showMessage(mContext, getString(R.string.can_not_find_subscription));
            finishUI();
            return;
        }
        // Must run before loadComments below, since it creates the request; it does nothing if the
        // request already exists.
        initCommentsRequest();
        setDataToView();
        mvpPresenter.loadComments(commentsRequest);
    }

    @Override
    public void showComments(List<SubscriptionCommentModel> data) {
        // A page holds 15 comments, so a shorter page is the last one: with 7 items load-more
        // ends, with 15 another page may follow.
        if(data.size() < 15) {
            commentAdapter.loadMoreEnd(false);
        } else {
            commentAdapter.loadMoreComplete();
        }
        // Appends; the first page and each load-more page both arrive here.
        commentAdapter.addData(data);
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMoreComments(List<SubscriptionCommentModel> models) {
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Load-more is switched back on here after onRefresh switched it off.
        commentAdapter.setEnableLoadMore(true);
        // Replaces the whole list with page 1 rather than appending.
        commentAdapter.setNewData(models);
        // Only an empty result changes the footer; a non-empty one keeps the current footer.
        if(models == null || models.isEmpty()) {
            commentAdapter.removeAllFooterView();
            commentAdapter.addFooterView(createEmptyBottomView());
        }
    }

    @Override
    public void showStatus(int position) {
        if(subscription == null) {
            return;
        }
        // Position is a data index; the header count is added for the adapter position, so with
        // one header row data item 0 is adapter item 1.
        SubscriptionCommentModel model = commentAdapter.getData().get(position);
        model.setLike(!model.isLike());
        commentAdapter.notifyItemChanged(position + commentAdapter.getHeaderLayoutCount());
        // The count is changed after the flip, so it follows the new flag: unliked with 4 likes
        // becomes liked with 5. The row rebinds on a later layout pass, so the new count still
        // shows.
        model.setLikeCount(model.isLike() ? model.getLikeCount() + 1 : model.getLikeCount() - 1);
    }

    @Override
    public void showPageState(int position, int tabPosition) {
        LogUtils.debug("outPos: " + position + " nestPos: " + tabPosition);
        // Here position is an adapter position, so the header count is subtracted to reach the
        // data item; tabPosition is the index of the reply inside that comment.
        SubscriptionCommentModel comment = commentAdapter.getData().get(position - commentAdapter.getHeaderLayoutCount());
        comment.getReplyComments().remove(tabPosition);
        // The reply count never goes below 0.
        if(comment.getReplyCount() > 0) {
            comment.setReplyCount(comment.getReplyCount() - 1);
        }
        commentAdapter.notifyItemChanged(position);
        // One reply removed, so the post's comment count drops by 1.
        EventBusHelper.getInstance().post(new RefreshSubscriptionEvent(false, RefreshSubscriptionEvent.TYPE_COMMENT, 1, this.position, subscription.getContentId()));
    }

    @Override
    public void showCount(int type) {
        // Type is a data index of a top-level comment, read before removal so its reply count is
        // still known.
        SubscriptionCommentModel comment = commentAdapter.getData().get(type);
        int subCommentNum = comment.getReplyCount();
        commentAdapter.remove(type);
        if(commentAdapter.getData().isEmpty()) {
            commentAdapter.removeAllFooterView();
            commentAdapter.addFooterView(createEmptyBottomView());
        }
        // A comment goes with all of its replies: a comment with 3 replies lowers the post's count
        // by 4.
        EventBusHelper.getInstance().post(new RefreshSubscriptionEvent(false, RefreshSubscriptionEvent.TYPE_COMMENT, subCommentNum + 1, position, subscription.getContentId()));
    }

    @Override
    public void showCommentDeleted(long commentId) {
        // A new top-level comment is built locally from the logged-in user and the dialog text,
        // instead of reloading the list.
        SubscriptionCommentModel comment = new SubscriptionCommentModel();
        comment.setTimeStamp(System.currentTimeMillis());
        comment.setUserId(UserManager.getInstance().getLoginResult().userId);
        comment.setUserName(UserManager.getInstance().getLoginResult().nickName);
        comment.setCommentId(commentId);
        comment.setPic(OssUrlHelper.resolveOssUrl(UserManager.getInstance().getLoginResult().pic));
        // The text is read from the dialog before clearInput below, which would empty it.
        comment.setComment(commentDialog.getInputText());
        comment.setReplyComments(new ArrayList<>());
        commentAdapter.addData(0, comment);
        if(commentDialog != null) {
            commentDialog.clearInput();
            commentDialog.dismiss();
        }
        // Drops the draft saved under the content id alone, the key showCommentDialog uses for new
        // comments.
        PreferenceUtils.removeCommentDraft(subscription.getContentId() + "");
        commentAdapter.removeAllFooterView();
        // The list now holds at least one comment, so the empty-state footer is replaced by the
        // normal one.
        commentAdapter.addFooterView(createBottomView());
        EventBusHelper.getInstance().post(new RefreshSubscriptionEvent(true, RefreshSubscriptionEvent.TYPE_COMMENT, 1, position, subscription.getContentId()));
    }

    @Override
    public void showCommentUpdate(long parentId, long commentId, int type) {
        LogUtils.debug("positio: " + type);
        SubscriptionCommentModel comment = new SubscriptionCommentModel();
        comment.setTimeStamp(System.currentTimeMillis());
        comment.setUserId(UserManager.getInstance().getLoginResult().userId);
        comment.setUserName(UserManager.getInstance().getLoginResult().nickName);
        comment.setCommentId(commentId);
        comment.setComment(commentDialog.getInputText());
        // Type is the data index of the comment being replied to, the position handed to
        // replyComment.
        SubscriptionCommentModel model = commentAdapter.getData().get(type);
        // The reply is put first among the nested replies, and the reply count goes up by one.
        model.getReplyComments().add(0, comment);
        model.setReplyCount(model.getReplyCount() + 1);
        commentAdapter.notifyItemChanged(type + commentAdapter.getHeaderLayoutCount());
        if(commentDialog != null) {
            commentDialog.clearInput();
            commentDialog.dismiss();
        }
        // Matches the reply draft key from showCommentDialog: content id, underscore, the replied
        // comment's id; for example 42_7.
        PreferenceUtils.removeCommentDraft(subscription.getContentId() + "_" + parentId);
        EventBusHelper.getInstance().post(new RefreshSubscriptionEvent(true, RefreshSubscriptionEvent.TYPE_COMMENT, 1, position, subscription.getContentId()));
    }

    @Override
    public void showEmptyState() {
        if(subscription == null) {
            return;
        }
        // Flips the flag the request asked to set, then redraws the button the same way
        // setDataToView does.
        subscription.setState(!subscription.getState());
        subscribeText.setText(subscription.getState() ? mContext.getString(R.string.subscribed) : mContext.getString(R.string.subscrib));
        subscribeText.setBackgroundResource(subscription.getState() ? R.drawable.shape_light_gray_solid_radius_5 : R.drawable.shape_black_solid_radius_5);
        // Type 4 carries the new subscribe state to other lists, together with the post's
        // position.
        EventBusHelper.getInstance().post(new RefreshSubscriptionEvent(subscription.getContentId(), subscription.getState(), 4, position));
    }

    /**
     * The content like went through: flips the like flag and count, redraws them, and tells the
     * lists (type 3 sets the flag, type 0 moves the count).
     */
    @Override
    public void showRetry() {
        if(subscription == null) {
            return;
        }
        subscription.setLike(!subscription.isLike());
        // Example: 9 likes and not yet liked; the flag becomes true, so the count becomes 10.
        subscription.setLikeCount(subscription.isLike() ? subscription.getLikeCount() + 1 : subscription.getLikeCount() - 1);
        likeCountText.setText(AppUtils.formatCountWithDecimal(subscription.getLikeCount()));
        likeIcon.setImageResource(subscription.isLike() ? R.drawable.ic_community_like_gray : R.drawable.ic_community_like);
        EventBusHelper.getInstance().post(new RefreshSubscriptionEvent(subscription.getContentId(), subscription.isLike(), RefreshSubscriptionEvent.UPDATE_TYPE_LIKE, position));
        EventBusHelper.getInstance().post(new RefreshSubscriptionEvent(subscription.isLike(), RefreshSubscriptionEvent.ADD_TYPE_LIKE, 1, position, subscription.getContentId()));
    }

    @Override
    public void showNotice(String message) {
        progressHide();
        // Only fatal while no post is loaded; once one is shown the message is just logged.
        if(subscription == null) {
            ToastUtils.showMessage(mContext, getString(R.string.can_not_find_subscription));
            finishUI();
        }
        LogUtils.debug(message);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    protected SubscriptionCommentPresenter2 createPresenter() {
        return new SubscriptionCommentPresenter2(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 举报页返回
                case 115:
                    if(data != null) {
                        // After a report, a later tap on the report icon only shows the "already
                        // reported" dialog.
                        subscription.setReported(true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_comment_send:
                showNewCommentDialog();
                break;
            case R.id.tv_author:
                openAuthorPage(subscription.getUserId());
                break;
            case R.id.iv_community_header:
                openContentList();
                break;
            case R.id.iv_subscription_detail:
                Bundle bundle = new Bundle();
                bundle.putInt(AppConstants.IntentKeys.subscriptionPositionKey, position);
                // The content id travels under the sub-comment id key; the position goes along
                // with it.
                bundle.putLong(AppConstants.IntentKeys.subcommentCommentIdKey, subscription.getContentId());
                bundle.putString(AppConstants.IntentKeys.subscriptionUrlKey, OssUrlHelper.resolveOssUrl(subscription.getContentImg()));
                startActivity(SubscriptionPicDetailActivity.class, bundle);
                // No transition animation when the picture screen opens.
                overridePendingTransition(0, 0);
                break;
            case R.id.tv_community_subscribe:
                if (mvpPresenter != null) {
                    // Asks for the opposite state; the button is redrawn only when showEmptyState
                    // runs.
                    mvpPresenter.updateSubscribeState(subscription.getSubscriptionId(), !subscription.getState());
                }
                break;
            case R.id.iv_report:
                reportContent();
                break;
            case R.id.layout_thumbs_up:
                if(mvpPresenter != null) {
                    // Asks for the opposite like flag; the count and icon change only when
                    // showRetry runs.
                    mvpPresenter.updateContentLike(subscription.getContentId(), !subscription.isLike());
                }
                break;
        }
    }

    private void openAuthorPage(long authorId) {
        Bundle bundle = new Bundle();
        bundle.putLong(AppConstants.IntentKeys.authorIdKey, authorId);
        startActivity(CommunityAuthorActivity.class, bundle);
    }

    private void openSubCommentList(int position) {
        SubscriptionCommentModel comment = commentAdapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstants.IntentKeys.subcommentModelKey, comment);
        // Passes the data index; onUpdateSubComment reads event.outCommentPos with the same
        // indexing.
        bundle.putInt(AppConstants.IntentKeys.commentPositionKey, position);
        bundle.putLong(AppConstants.IntentKeys.subcommentCommentIdKey, subscription.getContentId());
        startActivity(SubCommentListActivity.class, bundle);
    }

    private void openContentList() {
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.IntentKeys.nickNameKey, subscription.getNickName());
        bundle.putLong(AppConstants.IntentKeys.subscriptionIdKey, subscription.getSubscriptionId());
        bundle.putLong(AppConstants.IntentKeys.authorIdKey, subscription.getUserId());
        // Opens the list of contents under this subscription, keyed by its subscription id and
        // owner.
        startActivity(SubscriptionContentListActivity.class, bundle);
    }

    private void reportContent() {
        // The reported flag comes from the model or from onActivityResult after a report.
        if (subscription.isReported()) {
            DialogUtils.showSingleButtonDialog(mContext, getString(R.string.already_reported),
                    new DialogUtils.DialogListener() {
                        @Override
                        public void onYesBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } else {
            DialogUtils.showMessageDialog(mContext, getString(R.string.report_subscription_content_if_not), new DialogUtils.DialogListener() {
                @Override
                public void onYesBtnClick(Dialog dialog) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(AppConstants.IntentKeys.subscriptionKey, subscription);
                    // The result arrives in onActivityResult under code 115.
                    startActivityForResult(MaterialReportActivity.class, bundle, 115);
                }
            });
        }
    }

    /** 评论的发送 */
    private void sendComment(String inputText) {
        if(mvpPresenter != null) {
            mvpPresenter.addComment(inputText, subscription.getContentId());
        }
    }

    /** 评论的回复 */
    private void replyComment(String inputText, SubscriptionCommentModel comment, int type) {
        if(mvpPresenter != null) {
            // Type is the parent comment's data index; showCommentUpdate later uses it to find
            // that row.
            mvpPresenter.addReply(comment.getCommentId(), inputText, subscription.getContentId(), type);
        }
    }

    /** 初始化评论请求 */
    private void initCommentsRequest() {
        // Runs once: the list and request are created together, and later calls leave the existing
        // request as it is.
        if(comments == null) {
            comments = new ArrayList<>();
            commentsRequest = new GetSubscriptionCommentsRequest();
            commentsRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
            // Type 0 and the content id pick the comments of this post; the page index starts at
            // the request's default.
            commentsRequest.setType(0);
            commentsRequest.setContentId(subscription.getContentId());
        }
    }

    /** 新评论输入框 */
    private void showNewCommentDialog() {
        // The position is unused when there is no comment to reply to.
        showCommentDialog(0, null);
    }

    /** 弹出评论输入框：comment为空时发送新评论，否则回复该评论；草稿按内容id（及评论id）保存 */
    private void showCommentDialog(final int position, final SubscriptionCommentModel comment) {
        // The draft key for a new comment is the content id as text, for example "42".
        String subscriptionId = subscription.getContentId() + "";

        String hint = comment == null ? getString(R.string.send_comment) :
                getString(R.string.reply) + comment.getUserName();
        // A reply's key adds the replied comment's id, for example "42_7", so each thread keeps
        // its own draft.
        String key = comment == null ? subscriptionId :
                subscription.getContentId() + "_" + comment.getCommentId();
        String drafts = PreferenceUtils.getCommentDraft(key);
        LogUtils.debug("key: " + key + " drafts: " + drafts);
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.IntentKeys.subcommentDraftsKey, drafts);
        bundle.putString(AppConstants.IntentKeys.subcommentHintKey, hint);
        // The stored draft and the hint are handed to the new dialog through its arguments bundle.
        commentDialog = CommentSendDialog.newInstance(bundle);
        commentDialog.show(getSupportFragmentManager(),
                CommentSendDialog.class.getSimpleName());
        commentDialog.setDimEnabled(false);

        commentDialog.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored; text goes out as a new comment or as a reply, depending
                // on whether a comment was given.
                String inputText = commentDialog.getInputText();
                if(comment == null) {
                    if(!TextUtils.isEmpty(inputText))
                        sendComment(inputText);
                } else {
                    if(!TextUtils.isEmpty(inputText))
                        replyComment(inputText, comment, position);
                }
            }
        });
        commentDialog.setSendListener(new CommentSendDialog.OnCommentSendListener() {
            @Override
            public void onSend(String drafts) {
                // Only non-empty text is saved, so an empty draft leaves any earlier draft stored
                // under that key.
                if(!TextUtils.isEmpty(drafts)) {
                    if(comment == null) {
                        String key = subscription.getContentId() + "";
                        PreferenceUtils.setCommentDraft(key, drafts);
                        LogUtils.debug("key: " + key + " draftsText: " + drafts);
                    } else {
                        String key = subscription.getContentId() + "_" + (comment.getCommentId());
                        PreferenceUtils.setCommentDraft(key, drafts);
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCommentPrintCount(RefreshSubscriptionEvent event) {
        // Only comment and print count events are handled; every other refreshType, including the
        // like and subscribe events this screen posts, is ignored here.
        switch (event.refreshType) {
            case RefreshSubscriptionEvent.TYPE_COMMENT:     // 更新评论数
                // yesOrNot picks the direction: a count of 10 with addNum 4 becomes 14, or 6 when
                // yesOrNot is false.
                if (event.yesOrNot) {
                    subscription.setCommentCount(subscription.getCommentCount() + event.addNum);
                } else {
                    subscription.setCommentCount(subscription.getCommentCount() - event.addNum);
                }
                // Written as the plain number, unlike the formatted counts from setDataToView.
                commentCountText.setText(String.valueOf(subscription.getCommentCount()));
                break;
            case RefreshSubscriptionEvent.ADD_TYPE_PRINT:     // 更新印数
                if (event.yesOrNot) {
                    subscription.setPrintCount(subscription.getPrintCount() + event.addNum);
                } else {
                    subscription.setPrintCount(subscription.getPrintCount() - event.addNum);
                }
                printCountText.setText(String.valueOf(subscription.getPrintCount()));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSubComment(UpdateSubCommentEvent event) {
        LogUtils.info("onUpdateSubComment");
        // 根据外层评论项位置获取评论对象
        SubscriptionCommentModel comment = commentAdapter.getData().get(event.outCommentPos);
        switch (event.updateType) {
            case 0:
                // Type 0 adds or removes a nested reply, and needs the reply model.
                if(event.commentModel == null) {
                    return;
                }
                if(event.yesOrNot) {
                    comment.getReplyComments().add(0, event.commentModel);
                    comment.setReplyCount(comment.getReplyCount() + 1);
                    commentAdapter.notifyItemChanged(event.outCommentPos
                            + commentAdapter.getHeaderLayoutCount());
                    EventBusHelper.getInstance().post(new RefreshSubscriptionEvent(true, RefreshSubscriptionEvent.TYPE_COMMENT, 1, position, subscription.getContentId()));
                } else {
                    LogUtils.debug("nestCommentPos: " + event.nestCommentPos);
                    SubscriptionCommentModel subComment = comment.getReplyComments().get(event.nestCommentPos);
                    // The entry at nestCommentPos is removed only if it equals the event's model,
                    // but the reply count drops by one either way.
                    if(event.commentModel.equals(subComment)) {
                        comment.getReplyComments().remove(subComment);
                    }
                    comment.setReplyCount(comment.getReplyCount() - 1);
                    commentAdapter.notifyItemChanged(event.outCommentPos
                            + commentAdapter.getHeaderLayoutCount());
                    EventBusHelper.getInstance().post(new RefreshSubscriptionEvent(false, RefreshSubscriptionEvent.TYPE_COMMENT, 1, position, subscription.getContentId()));
                }
                break;
            case 1: // 评论的点赞情况
                // Type 1 sets the comment's like flag to the event's value and moves the count by
                // one in that direction.
                comment.setLike(event.yesOrNot);
                if(event.yesOrNot) {
                    comment.setLikeCount(comment.getLikeCount() + 1);
                } else {
                    comment.setLikeCount(comment.getLikeCount() - 1);
                }
                commentAdapter.notifyItemChanged(event.outCommentPos + commentAdapter.getHeaderLayoutCount());
                break;
            case 2: // 主评论的删除
                if(event.commentModel == null) {
                    return;
                }
                // Type 2 removes the top-level comment only if the event's model equals the one at
                // that index.
                if(event.commentModel.equals(comment)) {
                    commentAdapter.remove(event.outCommentPos);
                    if(commentAdapter.getData().isEmpty()) {
                        commentAdapter.removeAllFooterView();
                        commentAdapter.addFooterView(createEmptyBottomView());
                    }
                    // Like showCount, the post's count drops by the comment itself plus its
                    // replies.
                    EventBusHelper.getInstance().post(new RefreshSubscriptionEvent(false, RefreshSubscriptionEvent.TYPE_COMMENT, comment.getReplyCount() + 1, position, subscription.getContentId()));
                }
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        LogUtils.debug("onLoadMoreRequested");
        if (commentsRequest != null) {
            // Marks the request as an append, and asks for the page after the last one loaded:
            // page 1 becomes page 2.
            commentsRequest.setRefreshType(PullToRefreshBaseRequest.TYPE_UP_PULL);
            commentsRequest.setPageIndex(commentsRequest.getPageIndex()+1);
            mvpPresenter.loadComments(commentsRequest);
        }
    }

    /**
     * Load-more is turned off for the whole pull-to-refresh, so a page append cannot race the
     * reload of page 1. It is turned back on in showMoreComments or showCommentsRefreshError. If no request
     * exists yet, or a load-more is still running, the spinner is stopped and nothing is fetched.
     * In that case load-more is left as it was, so the running page can still complete.
     */
    @Override
    public void onRefresh() {
        if(commentsRequest == null || commentAdapter.isLoading()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        commentAdapter.setEnableLoadMore(false);
        commentsRequest.setRefreshType(PullToRefreshBaseRequest.TYPE_DOWN_PULL);
        // Back to page 1, so the next load-more after this refresh asks for page 2.
        commentsRequest.setPageIndex(1);
        mvpPresenter.loadComments(commentsRequest);
    }

    @Override
    public void showCommentsRefreshError(String message) {
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Turns load-more back on after onRefresh turned it off, even though the refresh failed.
        commentAdapter.setEnableLoadMore(true);
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void finishUI() {
        finish();
    }
}
