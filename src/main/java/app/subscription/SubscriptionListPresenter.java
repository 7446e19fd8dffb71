/*
 * Drives a subscription list screen: it loads the category list, pages through subscriptions, and
 * subscribes or unsubscribes a single row. loadSubscriptions keeps the paging cursor inside the
 * caller's request object. Each successful page advances that request's page index, so reusing the
 * same request fetches the next page. A refresh type of 0 goes to the refresh-style view
 * callbacks; any other type goes to the load-more ones. Every view call is guarded by a null check
 * on mvpView.
 */
package app.subscription;

import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCategoryModel;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionsRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.UpdateSubscribeState;

import api.service.CommunityApi2;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.session.UserManager;
import app.subscription.view.ContentListView;
import mvp.base.BasePresenter;

import java.util.List;

public class SubscriptionListPresenter extends BasePresenter<ContentListView> {

    public SubscriptionListPresenter(ContentListView mvpView) {
        super(mvpView);
    }

    public void loadCategories(){
        UserRequest request = new UserRequest();
        // The user id comes from the current login result, which must be present or this line
        // throws.
        request.userId = UserManager.getInstance().getLoginResult().userId;

        CommunityApi2.fetchSubscriptionCategories(request,
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<SubscriptionCategoryModel>>>() {
            @Override
            public void onNext(BaseResultEntity<List<SubscriptionCategoryModel>> listBaseResultEntity) {
                if (mvpView != null){
                    // The category list from the envelope is passed unchanged to
                    // showRefreshedItems.
                    mvpView.showRefreshedItems(listBaseResultEntity.content);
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

    public void loadSubscriptions(final GetSubscriptionsRequest request){
        // For refresh type 0, hideProgress runs before the request is sent.
        if (mvpView != null && 0 == request.getRefreshType()){
            mvpView.hideProgress();
        }

        CommunityApi2.getSubscriptions(request,
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<CommunitySubscriptionModel>>>() {
            @Override
            public void onNext(BaseResultEntity<List<CommunitySubscriptionModel>> listBaseResultEntity) {
                if (mvpView != null){
                    // The page index advances only on success and only while a view is attached.
                    // Example: index 1 becomes 2 after a successful response. After a failure or a
                    // detached view it stays at 1, so the same request fetches the same page
                    // again.
                    int page = request.getPageIndex();
                    ++page;
                    request.setPageIndex(page);

                    // Type 0 goes to showMoreItems. Any other type goes to showItems.
                    if (0 == request.getRefreshType()){
                        mvpView.showMoreItems(listBaseResultEntity.content);
                    } else {
                        mvpView.showItems(listBaseResultEntity.content);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView != null){
                    if (0 == request.getRefreshType()){
                        // A refresh failure shows its message. A load-more failure only calls
                        // showProgress and discards the message.
                        mvpView.showRefreshError(msg);
                    } else {
                        mvpView.showProgress();
                    }
                }
            }
        }));
    }

    /**
     * isSubscribe is sent as type 1 or 0. index is never sent and only comes back through
     * showItemCount on success.
     */
    public void updateSubscribeState(long subscriptionId, boolean isSubscribe, final int index){

        UpdateSubscribeState request = new UpdateSubscribeState();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setSubscriptionId(subscriptionId);
        request.setType(isSubscribe ? 1 : 0);

        CommunityApi2.updateSubscriptionState(request,
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
                if (mvpView != null){
                    mvpView.showItemCount(index);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView != null){
                    // The error code is ignored; only the message reaches the view.
                    mvpView.showMessage(msg);
                }
            }
        }));
    }

}
