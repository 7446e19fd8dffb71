/*
 * Deletes selected contents of a subscription, deletes a whole subscription, and loads its
 * contents page by page, reporting each result to the SubscriptionContentView. Each operation
 * calls showEmpty before the request, except loadContents past page 1, and calls hideLoading when
 * the response arrives. loadContents changes the caller's request object, so callers reuse that
 * object to move through pages.
 */
package app.subscription;

import callback.ResultCallback;
import app.http.ResponseSubscriber;
import app.subscription.view.SubscriptionContentView;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.subscription.m.SubsContentListModel;
import cn.lanlavo.international.modules.community.subscription.m.request.DeleteSubsContentsRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.DeleteSubscriptionRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionsContentsRequest;
import cn.lanlavo.international.utils.LogUtils;

import java.util.List;

import api.service.CommunityApi2;

import mvp.base.BasePresenter;

import app.session.UserManager;

public class SubscriptionContentPresenter extends BasePresenter<SubscriptionContentView>{
    public SubscriptionContentPresenter(SubscriptionContentView view) {
        super(view);
    }
    /**
     * The user id comes from the caller here, unlike deleteSubscription, which reads it from the
     * login session.
     */
    public void deleteContents(long userId, long subscriptionId, List<SubsContentListModel> delList) {
        if (mvpView != null) {
            mvpView.showEmpty();
        }
        DeleteSubsContentsRequest deleteSubsContentsRequest = new DeleteSubsContentsRequest();
        deleteSubsContentsRequest.setUserId(userId);
        deleteSubsContentsRequest.setSubscriptionId(subscriptionId);
        StringBuffer delStr = new StringBuffer();
        // Joins the content ids with commas and no trailing separator. For example, ids 3, 7 and 9
        // give "3,7,9", and a single id 3 gives "3".
        for (int i = 0; i < delList.size(); i++) {
            delStr.append(delList.get(i).getContentId());
            if (i < delList.size() - 1) {
                delStr.append(",");
            }
        }
        LogUtils.log("delStr: " + delStr.toString());
        deleteSubsContentsRequest.setContentIds(delStr.toString());
        CommunityApi2.deleteSubscriptionsContents(deleteSubsContentsRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> entity) {
                if (mvpView != null) {
                    mvpView.hideLoading();
                    // The same delList passed in is handed back on success, so the view can drop
                    // exactly those items.
                    mvpView.showMoreContents(delList);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.hideLoading();
                    mvpView.showContentMessage(msg);
                }
            }
        }));
    }

    public void deleteSubscription(long id) {
        if (mvpView != null) {
            mvpView.showEmpty();
        }
        DeleteSubscriptionRequest deleteSubscriptionRequest = new DeleteSubscriptionRequest();
        // The user id is read from the current login result at call time.
        deleteSubscriptionRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
        deleteSubscriptionRequest.setSubscriptionId(id);
        CommunityApi2.deleteSubscription(deleteSubscriptionRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> entity) {
                if (mvpView != null) {
                    mvpView.hideLoading();
                    mvpView.showRefreshing();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.hideLoading();
                    mvpView.showContentError(msg);
                }
            }
        }));
    }

    public void loadContents(GetSubscriptionsContentsRequest contentsRequest) {
        // Only the first page shows the indicator, so loading further pages leaves the list on
        // screen.
        if (mvpView != null && contentsRequest.getPageIndex() == 1) {
            mvpView.showEmpty();
        }
        CommunityApi2.fetchSubscriptionContents(contentsRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<SubsContentListModel>>>() {
            @Override
            public void onNext(BaseResultEntity<List<SubsContentListModel>> entity) {
                if (mvpView != null) {
                    mvpView.hideLoading();
                    mvpView.showContents(entity.content);
                    // The page index advances only after a successful delivery to an attached
                    // view. A failed load leaves it unchanged, so a retry fetches the same page:
                    // index 1 becomes 2 only after page 1 has been shown.
                    contentsRequest.setPageIndex(contentsRequest.getPageIndex() + 1);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.hideLoading();
                    mvpView.showLoadError(msg);
                }
            }
        }));
    }
}
