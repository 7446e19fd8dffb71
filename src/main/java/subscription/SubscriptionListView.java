/*
 * Contract for a view holding a list of SubscriptionShowInfo entries: callers add, remove, update
 * or clear entries, change their state, read them back with getInfos, and call notifyChanged.
 */
package subscription;

import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;

import java.util.List;

public interface SubscriptionListView {
    void addInfo(SubscriptionShowInfo subscriptionShowInfo);

    void clearInfos();

    void removeInfo(SubscriptionShowInfo subscriptionShowInfo);

    void notifyChanged();

    void updateInfo(SubscriptionShowInfo subscriptionShowInfo);

    /**
     * Applies a subscription's new subscribe state to the pending entries.
     */
    void changeInfoState(SubscriptionShowInfo subscriptionShowInfo);

    List<SubscriptionShowInfo> getInfos();
}
