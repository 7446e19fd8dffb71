/*
 * Callbacks for the subscription editing screen: loading and empty states, categories delivered as
 * a first page and as further pages, the subscription's details, and a separate error message each
 * for subscribing, unsubscribing and loading those details.
 */
package app.subscription.view;

import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCategoryModel;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionInfoModel;

import java.util.List;

/**
 * Subscription create/edit screen (ApplySubscriptionActivity), driven by SubscriptionPresenter:
 * the categories to pick from and the subscription being edited.
 */
public interface SubscriptionListView {

    void showLoading();

    void hideLoading();

    void showEmpty();

    void showCategories(List<SubscriptionCategoryModel> categories);

    void showMoreCategories(List<SubscriptionCategoryModel> categories);

    void showSubscriptionInfo(SubscriptionInfoModel model);

    void showSubscribeError(String message);

    void showUnsubscribeError(String message);

    void showSubscriptionInfoError(String message);
}
