/*
 * Contract for a view of one SubscriptionShowInfo that can be read, set and bound, with a loading
 * state to show or hide and an editable flag.
 */
package subscription;

import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;

public interface SubscriptionView {

    SubscriptionShowInfo getShowInfo();

    void bindShowInfo(SubscriptionShowInfo subscriptionShowInfo);

    void showLoading();

    void setShowInfo(SubscriptionShowInfo subscriptionShowInfo);

    void hideLoading();

    boolean isEditable();
}
