/*
 * Pushed subscription model holding the subscription id, the target user id, a timestamp and a
 * nested PrintImg with a content id and an image list.
 */
package cn.lanlavo.international.modules.subscription.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

public class GetSubscriptionPushInfo extends BaseEntity {

    public int subscriptionId;
    public long toUserId;
    public long timeStamp;
    public PrintImg printContent;

    @Override
    public String toString() {
        return "GetSubscriptionPushInfo{" +
                "subscriptionId=" + subscriptionId +
                ", toUserId=" + toUserId +
                ", printContent=" + (printContent.imgs != null ? printContent.imgs.size() : 0) +
                ", timeStamp=" + timeStamp +
                '}';
    }

    /**
     * A non-static inner class, so each instance created with new needs an enclosing
     * GetSubscriptionPushInfo.
     */
    public class PrintImg extends BaseEntity {
        public int contentId;
        public List<String> imgs;
    }
}
