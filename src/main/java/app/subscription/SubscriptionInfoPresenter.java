/*
 * Reads a subscription's stored image value and turns it into a full OSS URL for display, and
 * writes a new image value back. loadSubscriptionInfo calls showLoading before its request and
 * hideLoading in both callbacks. updateSubscriptionInfo never calls showLoading, yet both of its
 * callbacks still call hideLoading. Neither method keeps state between calls; each builds a fresh
 * request around the subscription id.
 */
package app.subscription;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionInfoModel;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionInfoRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.UpdateSubscriptionInfoRequest;

import api.service.CommunityApi2;
import app.download.OssUrlHelper;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.subscription.view.SubscriptionActionView;
import mvp.base.BasePresenter;

public class SubscriptionInfoPresenter extends BasePresenter<SubscriptionActionView> {
    public SubscriptionInfoPresenter(SubscriptionActionView mvpView) {
        super(mvpView);
    }

    public void loadSubscriptionInfo(long subscriptionId){
        // Called before the request starts. On both success and failure, hideLoading is called in
        // the callbacks, so the two calls bracket the network request.
        if (mvpView != null){
            mvpView.showLoading();
        }

        GetSubscriptionInfoRequest request = new GetSubscriptionInfoRequest();
        request.setSubscriptionId(subscriptionId);

        CommunityApi2.fetchSubscriptionInfo(request, new ResponseSubscriber<>(
                new ResultCallback<BaseResultEntity<SubscriptionInfoModel>>() {
                    @Override
                    public void onNext(BaseResultEntity<SubscriptionInfoModel> subscriptionInfoModelBaseResultEntity) {
                        // The URL is resolved before the view null check, so this runs even when
                        // no view is attached. The bucket prefix comes from
                        // OssUrlHelper.testPrefixed("mb-subscription") and is joined with the
                        // stored value by resolveOssUrlWithBucket.
                        final String prefix = OssUrlHelper.testPrefixed("mb-subscription");
                        // content is dereferenced without a null check, so a success envelope with
                        // no content fails here.
                        final String url = subscriptionInfoModelBaseResultEntity.content.getImgPrintLog();
                        String ossUrl = OssUrlHelper.resolveOssUrlWithBucket(prefix, url);
                        if (mvpView != null){
                            mvpView.hideLoading();
                            // The resolved URL, not the raw stored value, goes to showEmpty.
                            mvpView.showEmpty(ossUrl);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (mvpView != null){
                            mvpView.hideLoading();
                            mvpView.showFailure(msg);
                        }
                    }
                }
        ));
    }

    /**
     * url is sent as the new image value. On either outcome hideLoading is called first, then
     * refreshList runs on success or showFailure on error.
     */
    public void updateSubscriptionInfo(long subscriptionId, final String url) {
        UpdateSubscriptionInfoRequest request = new UpdateSubscriptionInfoRequest();
        request.setSubscriptionId(subscriptionId);
        // url is sent exactly as given, with no OSS resolution, unlike the load path.
        request.setImgPrintLog(url);

        CommunityApi2.updateSubscription(request, new ResponseSubscriber<>(
                new ResultCallback<BaseResultEntity<Object>>() {
                    @Override
                    public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
                        if (mvpView != null){
                            mvpView.hideLoading();
                            mvpView.refreshList();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (mvpView != null){
                            mvpView.hideLoading();
                            mvpView.showFailure(msg);
                        }
                    }
                }));

    }

}
