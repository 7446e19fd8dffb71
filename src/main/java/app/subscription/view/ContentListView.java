/*
 * Callbacks for the list screen: progress, the first and further pages of subscriptions, refreshed
 * categories, an item count, and a refresh error, warning or message.
 */
package app.subscription.view;

import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCategoryModel;

import java.util.List;

/**
 * Paged subscription list (SubscriptionFragment), driven by SubscriptionListPresenter.
 */
public interface ContentListView {

    void showProgress();

    void hideProgress();

    void showItems(List<CommunitySubscriptionModel> list);

    void showMoreItems(List<CommunitySubscriptionModel> list);

    /**
     * Unlike showItems, a refresh hands over category models, not subscriptions.
     */
    void showRefreshedItems(List<SubscriptionCategoryModel> categories);

    void showItemCount(int position);

    void showRefreshError(String message);

    void showWarning(String message);

    void showMessage(String message);
}
