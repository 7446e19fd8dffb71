/*
 * Sends community subscription requests (delete a comment, load a page of comments, fetch one
 * content item, post a comment or reply, like content or a comment, change subscription state) and
 * passes each outcome to the attached view. Each method builds a request, often filling the user
 * id from UserManager's login result, and hands it to CommunityApi2 with a ResponseSubscriber
 * wrapping an anonymous ResultCallback. The presenter keeps no state of its own beyond the view
 * from BasePresenter. Every callback checks mvpView for null first, so a response that arrives
 * while no view is attached is dropped. The methods are independent and need no call order.
 */
package app.subscription;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.base.m.AddCommentResult;
import cn.lanlavo.international.modules.community.subscription.m.AddSubscriptionCommentResult;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCommentModel;
import cn.lanlavo.international.modules.community.subscription.m.request.AddSubCommentRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.AddSubscriptionCommentRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.DeleteCommentRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionCommentsRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.UpdateSubCommentLikeRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.UpdateSubContentLikeRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.UpdateSubscribeState;

import api.service.CommunityApi2;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.session.UserManager;
import app.subscription.view.CommunitySubscriptionView;
import mvp.base.BasePresenter;

import java.util.List;

public class SubscriptionCommentPresenter2 extends BasePresenter<CommunitySubscriptionView> {

    public SubscriptionCommentPresenter2(CommunitySubscriptionView mvpView) {
        super(mvpView);
    }

    /**
     * Shortcut for deleting a top-level comment: it calls deleteComment with single set to true,
     * so childPosition 0 is never read. For example, removeComment(3, 42) deletes comment 42 and
     * on success calls showCount(3).
     */
    public void removeComment(int index, long commentId){
        deleteComment(true, index, 0, commentId);
    }

    /**
     * Only commentId goes into the request; index and childPosition are just echoed back to the
     * view. single picks the success callback: true calls showCount(index), false calls
     * showPageState(index, childPosition) for a nested reply. The anonymous callback captures
     * these parameters, so they must stay effectively final.
     */
    public void deleteComment(boolean single, int index, int childPosition, final long commentId){
        DeleteCommentRequest request = new DeleteCommentRequest();
        request.setCommentId(commentId);
        CommunityApi2.deleteSubscriptionContentComment(request,
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
                    @Override
                    public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
                        // The response body is not read; reaching onNext is the only success
                        // signal.
                        if (mvpView != null){
                            if (single){
                                mvpView.showCount(index);
                            } else {
                                mvpView.showPageState(index, childPosition);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (mvpView != null){
                            // The error code is ignored and only the message text reaches the
                            // view.
                            mvpView.showError(msg);
                        }
                    }
                }));
    }

    /**
     * A refresh type of 0 is the pull-to-refresh path. It calls hideLoading before the request and
     * routes results to showMoreComments (which replaces the list) and errors to showCommentsRefreshError. Any
     * other type is a load-more: showComments appends and showLoading rolls back on error. request
     * is final because both callbacks read its refresh type again.
     */
    public void loadComments(final GetSubscriptionCommentsRequest request){
        // The refresh type is checked before the request is sent, and only when a view is
        // attached.
        if (mvpView  != null && 0 == request.getRefreshType()){
            mvpView.hideLoading();
        }
        CommunityApi2.fetchSubscriptionComments(request,
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<SubscriptionCommentModel>>>() {
                    @Override
                    public void onNext(BaseResultEntity<List<SubscriptionCommentModel>> subscriptionCommentBaseResultEntity) {
                        if (mvpView != null){
                            // The request's refresh type is read when the response arrives, not
                            // when the call was made. If the caller changes it on the same request
                            // object in between, the routing follows the new value.
                            if (0 == request.getRefreshType()){
                                mvpView.showMoreComments(subscriptionCommentBaseResultEntity.content);
                            } else {
                                mvpView.showComments(subscriptionCommentBaseResultEntity.content);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (mvpView!= null){
                            if (0 == request.getRefreshType()){
                                mvpView.showCommentsRefreshError(msg);
                            } else {
                                mvpView.showLoading();
                            }
                        }
                    }
                }));
    }

    /**
     * Takes the user id as an argument instead of reading UserManager. The three ids go straight
     * to the API without a request object.
     */
    public void loadCommunitySubscription(long userId, long contentId, long subscriptionId){
        CommunityApi2.fetchSubscriptionContentInfo(userId, contentId, subscriptionId,
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<CommunitySubscriptionModel>>() {
                    @Override
                    public void onNext(BaseResultEntity<CommunitySubscriptionModel> communitySubscriptionModelBaseResultEntity) {
                        // The envelope is null-checked, but its content is not, so
                        // showSubscription can receive null.
                        if (mvpView != null && communitySubscriptionModelBaseResultEntity != null){
                            CommunitySubscriptionModel model = communitySubscriptionModelBaseResultEntity.content;
                            mvpView.showSubscription(model);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Only an error whose code equals -1111 reaches the view, through
                        // showNotice. Errors with any other code produce no view callback at all.
                        if (mvpView != null && -1111 == code){
                            mvpView.showNotice(msg);
                        }
                    }
                }));
    }

    // ------------------------------- 发送评论 -------------------------------
    public void addComment(String comment, long contentId){
        // The request carries the logged-in user's id, the comment text and the content id.
        // getLoginResult() is dereferenced directly, so this needs a login result to exist.
        AddSubscriptionCommentRequest request = new AddSubscriptionCommentRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setComment(comment);
        request.setContentId(contentId);
        CommunityApi2.addSubscriptionContentComment(request,
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<AddSubscriptionCommentResult>>() {
                    @Override
                    public void onNext(BaseResultEntity<AddSubscriptionCommentResult> addSubscriptionCommentResultBaseResultEntity) {
                        if (mvpView != null){
                            // content is dereferenced without a null check. The server-assigned id
                            // of the new comment is passed to showCommentDeleted.
                            mvpView.showCommentDeleted(addSubscriptionCommentResultBaseResultEntity.content.getCommentId());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (mvpView != null){
                            mvpView.showWarning(msg);
                        }
                    }
                }));
    }

    /**
     * commentId is the parent comment being replied to and is sent in the request. position is
     * only echoed back to the view.
     */
    public void addReply(final long commentId, String comment, long contentId, final int position){
        AddSubCommentRequest request = new AddSubCommentRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setComment(comment);
        request.setContentId(contentId);
        request.setCommentId(commentId);

        CommunityApi2.addSubComment(request,
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<AddCommentResult>>() {
                    @Override
                    public void onNext(BaseResultEntity<AddCommentResult> objectBaseResultEntity) {
                        if (mvpView != null){
                            // Example: a reply to comment 10 shown at position 2 that the server
                            // stores as 55 produces showCommentUpdate(10, 55, 2).
                            mvpView.showCommentUpdate(commentId, objectBaseResultEntity.content.getCommentId(), position);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (mvpView != null){
                            // A failed reply passes its message to showSuccess; the code is
                            // ignored.
                            mvpView.showSuccess(msg);
                        }
                    }
                }));
    }
    // ------------------------------- 发送评论 -------------------------------

    // ------------------------------- 点赞 -------------------------------
    public void updateContentLike(long contentId, boolean like){
        // like is sent as a numeric type: true becomes 1, false becomes 0.
        UpdateSubContentLikeRequest request = new UpdateSubContentLikeRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setContentId(contentId);
        request.setType(like ? 1 : 0);
        CommunityApi2.updateSubContentLike(request,
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
                    @Override
                    public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
                        if (mvpView != null){
                            // Success calls showRetry with no arguments; the response body is
                            // ignored.
                            mvpView.showRetry();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (mvpView != null){
                            mvpView.showAlert(msg);
                        }
                    }
                }));
    }

    /**
     * Works like updateContentLike but targets a comment. position is not sent and is only passed
     * back to showStatus on success.
     */
    public void updateCommentLike(int position, long commentId, boolean like){
        UpdateSubCommentLikeRequest request = new UpdateSubCommentLikeRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setCommentId(commentId);
        request.setType(like ? 1 : 0);

        CommunityApi2.updateSubContentCommentLike(request,
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
                if (mvpView != null){
                    mvpView.showStatus(position);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView != null){
                    mvpView.showInfo(msg);
                }
            }
        }));
    }
    // ------------------------------- 点赞 -------------------------------

    // ------------------------------- 更新订阅状态 -------------------------------
    public void updateSubscribeState(long id, boolean subscribe){
        // id is sent as the subscription id. subscribe maps to type 1 and unsubscribe to 0.
        UpdateSubscribeState request = new UpdateSubscribeState();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setSubscriptionId(id);
        request.setType(subscribe ? 1 : 0);
        CommunityApi2.updateSubscriptionState(request,
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
                    @Override
                    public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
                        if (mvpView != null){
                            // Success calls showEmptyState without reading the response.
                            mvpView.showEmptyState();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (mvpView != null){
                            mvpView.showMessage(msg);
                        }
                    }
                }));
    }

}
