/*
 * Callbacks for a subscription's content list: a first page of items and further pages, the empty
 * and refreshing states, and separate messages for load errors and for content actions.
 */
package app.subscription.view;

import cn.lanlavo.international.modules.community.subscription.m.SubsContentListModel;

import java.util.List;

/**
 * Contents of one subscription (SubscriptionContentListActivity), driven by
 * SubscriptionContentPresenter.
 */
public interface SubscriptionContentView {

    void showEmpty();

    void hideLoading();

    void showRefreshing();

    void showContents(List<SubsContentListModel> beans);

    void showMoreContents(List<SubsContentListModel> beans);

    void showLoadError(String message);

    void showContentMessage(String message);

    void showContentError(String message);
}
