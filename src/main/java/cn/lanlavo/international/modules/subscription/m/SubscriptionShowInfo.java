/*
 * Row model for a subscription conversation list. It combines chat data (a chat id, a seconds
 * timestamp and an unread count) with the subscription's display fields. getShowName uses the same
 * fallback as GetSubscriptionsResult: a non-empty nickName, then a non-empty userName, then an
 * empty string.
 */
package cn.lanlavo.international.modules.subscription.m;

import android.text.TextUtils;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class SubscriptionShowInfo extends BaseEntity {

    public int chat_id;
    public long timeStamp;  // 时间截, 单位: s
    public int unReadCount;

    public int subscriptionId;
    public String nickName;
    public String userName;
    public String author;
    public String imgLog;
    public String imgBg;
    public String describe;
    public boolean autoPrint;
    public int state;

    /**
     * For example, nickName null and userName xyz gives xyz, because TextUtils.isEmpty treats null
     * like an empty string.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        return "";
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * timeStamp is left out of this output, although every other field is printed.
     */
    @Override
    public String toString() {
        return "SubscriptionShowInfo{" +
                "chat_id=" + chat_id +
                ", unReadCount=" + unReadCount +
                ", subscriptionId=" + subscriptionId +
                ", nickName='" + nickName + '\'' +
                ", userName='" + userName + '\'' +
                ", author='" + author + '\'' +
                ", imgLog='" + imgLog + '\'' +
                ", imgBg='" + imgBg + '\'' +
                ", describe='" + describe + '\'' +
                ", autoPrint='" + autoPrint + '\'' +
                ", state=" + state +
                '}';
    }
}
