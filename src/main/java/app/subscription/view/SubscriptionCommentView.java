/*
 * Callbacks for a comment thread screen: loading and pull-to-refresh state, a comment added,
 * updated or deleted (by reply comment id), a count, a nested comment's page or status by
 * position, and separate messages for load, delete and reply failures.
 */
package app.subscription.view;

import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCommentModel;

/**
 * Screen of one comment and its replies (SubCommentListActivity), driven by
 * SubscriptionCommentPresenter.
 */
public interface SubscriptionCommentView {

    void showLoading();

    void hideLoading();

    void hideRefreshing();

    void showCommentAdded(SubscriptionCommentModel model);

    void showCommentUpdated(SubscriptionCommentModel model);

    void showCommentsEmpty();

    void showCommentCount(int position);

    void showCommentDeleted(long replyCommentId);

    void showCommentPage(long replyCommentId, int nestCommentPos);

    void showStatus(int nestCommentPos);

    void showCommentError(String message);

    void showDeleteError(String message);

    void showReplyError(String message);

    void showSuccess(String message);

    void showWarning(String message);
}
