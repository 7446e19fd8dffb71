/*
 * View contract for a subscription screen: it shows subscription info and toggles the subscribe
 * control, on top of the loading states.
 */
package app.subscription3;

import app.view.LoadingView;

import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;

public interface ChatSettingView extends LoadingView {
    void showSubscriptionInfo(SubscriptionShowInfo subscriptionShowInfo);

    void setSubscribeEnabled(boolean cancelSubscribe);
}
