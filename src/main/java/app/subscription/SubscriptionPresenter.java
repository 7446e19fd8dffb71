/*
 * Creates, loads and updates subscriptions and their categories through CommunityApi2, and
 * forwards results to the SubscriptionListView. Each response callback checks that mvpView is
 * still attached before calling it. Requests that need the current user take the user id from
 * UserManager's login result when the method is called.
 */
package app.subscription;

import callback.ResultCallback;
import app.http.ResponseSubscriber;
import app.subscription.view.SubscriptionListView;
import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCategoryModel;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionInfoModel;
import cn.lanlavo.international.modules.community.subscription.m.request.AddSubscriptionRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionInfoRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.UpdateSubscriptionInfoRequest;
import cn.lanlavo.international.utils.AppUtils;

import java.util.List;

import api.service.CommunityApi2;

import mvp.base.BasePresenter;

import app.session.UserManager;

public class SubscriptionPresenter extends BasePresenter<SubscriptionListView> {
    public SubscriptionPresenter(SubscriptionListView view) {
        super(view);
    }

    /**
     * Fills the request with the user id, category, two image values, nick name, description and a
     * language parameter. Success only hides loading, and errors go to showUnsubscribeError.
     */
    public void addSubscription(String nickName, int categoryId, String imgLog, String imgPrintLog, String describe) {
        AddSubscriptionRequest request = new AddSubscriptionRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setCategoryId(categoryId);
        request.setImgLog(imgLog);
        request.setImgPrintLog(imgPrintLog);
        request.setNickName(nickName);
        request.setSDescribe(describe);
        // The language parameter comes from AppUtils.getLanguageParam applied to the application's
        // Resources. It is evaluated when the request is built.
        request.setLanguage(AppUtils.getLanguageParam(BaseApplication.getInstance().getResources()));

        CommunityApi2.addSubscription(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> entity) {
                if (mvpView != null) {
                    mvpView.hideLoading();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.showUnsubscribeError(msg);
                }
            }
        }));
    }

    /**
     * isLoadMore does not change the request, which carries only the user id. It only chooses
     * whether the result goes to showMoreCategories or showCategories.
     */
    public void loadCategories(boolean isLoadMore) {
        UserRequest request = new UserRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;

        CommunityApi2.fetchSubscriptionCategories(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<SubscriptionCategoryModel>>>() {
            @Override
            public void onNext(BaseResultEntity<List<SubscriptionCategoryModel>> entity) {
                if (mvpView != null) {
                    if (isLoadMore) {
                        mvpView.showMoreCategories(entity.content);
                    } else {
                        mvpView.showCategories(entity.content);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.showSubscribeError(msg);
                }
            }
        }));
    }

    public void loadSubscriptionInfo(long id) {
        // showEmpty is called before the request is sent. On success the info model from the
        // response goes straight to showSubscriptionInfo.
        if (mvpView != null) {
            mvpView.showEmpty();
        }
        GetSubscriptionInfoRequest request = new GetSubscriptionInfoRequest();
        request.setSubscriptionId(id);

        CommunityApi2.fetchSubscriptionInfo(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<SubscriptionInfoModel>>() {
            @Override
            public void onNext(BaseResultEntity<SubscriptionInfoModel> entity) {
                if (mvpView != null) {
                    mvpView.showSubscriptionInfo(entity.content);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // On error, showLoading is called before showSubscriptionInfoError, in that order.
                if (mvpView != null) {
                    mvpView.showLoading();
                    mvpView.showSubscriptionInfoError(msg);
                }
            }
        }));
    }

    /**
     * Sends the caller-built request unchanged, with no indicator shown beforehand. Success calls
     * showLoading and then hideLoading, and errors call showLoading and then showUnsubscribeError.
     */
    public void updateSubscription(UpdateSubscriptionInfoRequest request) {
        CommunityApi2.updateSubscription(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> entity) {
                if (mvpView != null) {
                    mvpView.showLoading();
                    mvpView.hideLoading();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.showLoading();
                    mvpView.showUnsubscribeError(msg);
                }
            }
        }));
    }
}
