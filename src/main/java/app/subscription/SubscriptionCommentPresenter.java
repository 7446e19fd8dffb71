/*
 * Sends comment operations for subscription content to CommunityApi2 and forwards each outcome to
 * the SubscriptionCommentView. Those operations are delete, load, add, reply and like. Every
 * request is wrapped in a ResponseSubscriber around a ResultCallback. Each callback reads the
 * presenter's mvpView when the response arrives and does nothing if it is null, so a detached view
 * gets no calls. Methods that need the current user read the user id from UserManager's login
 * result at call time, before the request is sent.
 */
package app.subscription;

import callback.ResultCallback;
import app.http.ResponseSubscriber;
import app.subscription.view.SubscriptionCommentView;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.base.m.AddCommentResult;
import cn.lanlavo.international.modules.community.subscription.m.AddSubscriptionCommentResult;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCommentModel;
import cn.lanlavo.international.modules.community.subscription.m.request.AddSubCommentRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.AddSubReplyCommentRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.DeleteCommentRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionCommentsRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.UpdateSubCommentLikeRequest;

import api.service.CommunityApi2;

import mvp.base.BasePresenter;

import app.session.UserManager;

public class SubscriptionCommentPresenter extends BasePresenter<SubscriptionCommentView> {
    public SubscriptionCommentPresenter(SubscriptionCommentView view) {
        super(view);
    }

    /**
     * On success, isSubComment chooses between hideRefreshing and showCommentCount(pos), so pos is
     * used only for top-level comments. Any error goes to showCommentError with the server
     * message.
     */
    public void deleteComment(boolean isSubComment, int pos, long commentId) {
        DeleteCommentRequest request = new DeleteCommentRequest();
        request.setCommentId(commentId);
        CommunityApi2.deleteSubscriptionContentComment(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> entity) {
                // The null check is made inside the callback rather than at call time, because the
                // response can come back after the view is gone.
                if (mvpView != null) {
                    if (isSubComment) {
                        mvpView.hideRefreshing();
                    } else {
                        mvpView.showCommentCount(pos);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.showCommentError(msg);
                }
            }
        }));
    }

    /**
     * Delegates as a sub-comment deletion at position 0 and does not forward pos. A successful
     * removal therefore always ends in hideRefreshing.
     */
    public void removeComment(int pos, long commentId) {
        deleteComment(true, 0, commentId);
    }

    public void loadComments(GetSubscriptionCommentsRequest request) {
        // Only refresh type 0 shows the loading indicator before the request. Other refresh types
        // send the request without it.
        if (mvpView != null && request.getRefreshType() == 0) {
            mvpView.showLoading();
        }
        CommunityApi2.fetchSubscriptionComment(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<SubscriptionCommentModel>>() {
            @Override
            public void onNext(BaseResultEntity<SubscriptionCommentModel> entity) {
                if (mvpView != null) {
                    // The same request object decides the routing on success: type 0 goes to
                    // showCommentAdded and any other type to showCommentUpdated.
                    if (request.getRefreshType() == 0) {
                        mvpView.showCommentAdded(entity.content);
                    } else {
                        mvpView.showCommentUpdated(entity.content);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    // Error code -1111 goes to showCommentsEmpty whatever the refresh type. Other
                    // errors show a warning for type 0 and only hide loading for other types.
                    if (code == -1111) {
                        mvpView.showCommentsEmpty();
                    } else {
                        if (request.getRefreshType() == 0) {
                            mvpView.showWarning(msg);
                        } else {
                            mvpView.hideLoading();
                        }
                    }
                }
            }
        }));
    }

    /**
     * Builds the request from the logged-in user id, the text, the content id and the comment id.
     * On success, the comment id read from the response content is passed to showCommentDeleted,
     * and errors go to showDeleteError.
     */
    public void addComment(String msg, long contentId, long commentId) {
        AddSubCommentRequest request = new AddSubCommentRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setComment(msg);
        request.setContentId(contentId);
        request.setCommentId(commentId);
        CommunityApi2.addSubComment(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<AddCommentResult>>() {
            @Override
            public void onNext(BaseResultEntity<AddCommentResult> entity) {
                if (mvpView != null) {
                    mvpView.showCommentDeleted(entity.content.getCommentId());
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.showDeleteError(msg);
                }
            }
        }));
    }

    /**
     * beUserId becomes the target user and reCommentId the comment id. pos is never sent to the
     * server; it is only carried back to the view with the new comment id from the response.
     */
    public void addReply(long reCommentId, long beUserId, String msg, long contentId, int pos) {
        AddSubReplyCommentRequest request = new AddSubReplyCommentRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setToUserId(beUserId);
        request.setComment(msg);
        request.setContentId(contentId);
        request.setCommentId(reCommentId);
        CommunityApi2.addSubscriptionContentReply(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<AddSubscriptionCommentResult>>() {
            @Override
            public void onNext(BaseResultEntity<AddSubscriptionCommentResult> entity) {
                if (mvpView != null) {
                    mvpView.showCommentPage(entity.content.getCommentId(), pos);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.showSuccess(msg);
                }
            }
        }));
    }

    public void updateCommentLike(int pos, long commentId, boolean isLike) {
        UpdateSubCommentLikeRequest request = new UpdateSubCommentLikeRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setCommentId(commentId);
        // The boolean is encoded as a numeric type: true sends 1 and false sends 0.
        request.setType(isLike ? 1 : 0);
        CommunityApi2.updateSubContentCommentLike(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> entity) {
                if (mvpView != null) {
                    // Success reports only the position, so the view can update that single row.
                    // Errors go to showReplyError.
                    mvpView.showStatus(pos);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.showReplyError(msg);
                }
            }
        }));
    }
}
