/*
 * Holds the subscription currently shown on a chat detail screen and reads that subscription's
 * messages from the chat message cache. Call setShowInfo before getDetailInfos, because until then
 * getDetailInfos has nothing to look up and returns whatever list it last loaded, which starts as
 * null.
 */
package app.subscription2;

import app.chatstore.ChatMessageCache;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.subscription.m.ChatMessageSubscriptionDetailInfo;
import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;

import java.util.List;

import views.ChatDetailView;
import subscription.SubscriptionDataSource;

public class SubscriptionDataModel implements SubscriptionDataSource {
    private List<ChatMessageSubscriptionDetailInfo> details;
    private SubscriptionShowInfo subscriptionInfo;
    private ChatDetailView host;

    public SubscriptionDataModel(ChatDetailView host) {
        this.host = host;
    }

    @Override
    public SubscriptionShowInfo getShowInfo() {
        return subscriptionInfo;
    }

    @Override
    public void setShowInfo(SubscriptionShowInfo subscriptionInfo) {
        this.subscriptionInfo = subscriptionInfo;
    }


    @Override
    public List<ChatMessageSubscriptionDetailInfo> getDetailInfos() {
        if (subscriptionInfo != null) {
            // Re-reads the cache on every call, so the list matches the cache at call time. When
            // no info is set, the earlier list is returned unchanged.
            details = ChatMessageCache.getInstance(BaseApplication.getInstance()).getMessages(subscriptionInfo.subscriptionId);
        }

        return details;
    }
}
