/*
 * Contract for an object that holds one SubscriptionShowInfo, which can be read and replaced,
 * along with a list of ChatMessageSubscriptionDetailInfo entries.
 */
package subscription;

import cn.lanlavo.international.modules.subscription.m.ChatMessageSubscriptionDetailInfo;
import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;

import java.util.List;

public interface SubscriptionDataSource {
    SubscriptionShowInfo getShowInfo();

    void setShowInfo(SubscriptionShowInfo showInfo);

    List<ChatMessageSubscriptionDetailInfo> getDetailInfos();
}
