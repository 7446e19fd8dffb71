/*
 * Callbacks for the detail screen: loading, the subscription itself, the first and further pages
 * of comments, counts and page state, and deletions and updates of single comments. It also has
 * empty and retry states and messages at several levels.
 */
package app.subscription.view;

import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCommentModel;

import java.util.List;

/**
 * Screen of one subscription content with its comments (SubscriptionDetailActivity), driven by
 * SubscriptionCommentPresenter2.
 */
public interface CommunitySubscriptionView {

    void showLoading();

    void hideLoading();

    void showSubscription(CommunitySubscriptionModel subscription);

    void showComments(List<SubscriptionCommentModel> data);

    void showMoreComments(List<SubscriptionCommentModel> models);

    void showStatus(int position);

    void showPageState(int position, int tabPosition);

    void showCount(int type);

    void showCommentDeleted(long commentId);

    void showCommentUpdate(long parentId, long commentId, int type);

    void showEmptyState();

    void showRetry();

    void showNotice(String message);

    void showMessage(String message);

    void showAlert(String message);

    void showInfo(String message);

    void showWarning(String message);

    void showError(String message);

    void showSuccess(String message);

    /**
     * A separate error callback for a failed refresh of the comments, apart from showError.
     */
    void showCommentsRefreshError(String message);
}
