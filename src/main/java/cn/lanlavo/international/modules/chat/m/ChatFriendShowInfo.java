/*
 * Display data for a chat list entry that can describe either a friend or a subscription. Each
 * group has its own fields. Two name helpers pick the first non-empty candidate in priority order
 * and fall back to an empty string. toString lists every field for logging.
 */
package cn.lanlavo.international.modules.chat.m;

import android.text.TextUtils;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class ChatFriendShowInfo extends BaseEntity {
    public long chatTime;
    public int chat_id;
    public int friendId;
    public int friendIsTop;
    public String friendNickName;
    public String friendPic;
    public String friendRemark;
    public String friendUserName;
    public int subscriptionId;
    public String subscriptionImgLogo;
    public String subscriptionNikeName;
    public String subscriptionUserName;
    public int unReadCount;
    public int userType;

    /**
     * Priority is remark, then nickname, then username. TextUtils.isEmpty treats null and "" the
     * same, so a remark of "" with nickname "n1" yields "n1", and all three null yields "" rather
     * than null.
     */
    public String getFriendShowItemName() {
        if (!TextUtils.isEmpty(this.friendRemark)) {
            return this.friendRemark;
        }
        if (!TextUtils.isEmpty(this.friendNickName)) {
            return this.friendNickName;
        }
        return !TextUtils.isEmpty(this.friendUserName) ? this.friendUserName : "";
    }

    /**
     * Checks subscriptionNikeName first, then subscriptionUserName; returns "" when both are null
     * or empty, never null.
     */
    public String getSubscriptionShowItemName() {
        if (!TextUtils.isEmpty(this.subscriptionNikeName)) {
            return this.subscriptionNikeName;
        }
        return !TextUtils.isEmpty(this.subscriptionUserName) ? this.subscriptionUserName : "";
    }

    @Override
    public String toString() {
        return "ChatFriendShowInfo{userType=" + this.userType + ", chat_id=" + this.chat_id + ", chatTime=" + this.chatTime + ", unReadCount=" + this.unReadCount + ", friendId=" + this.friendId + ", friendRemark='" + this.friendRemark + '\'' + ", friendNickName='" + this.friendNickName + '\'' + ", friendUserName='" + this.friendUserName + '\'' + ", friendPic='" + this.friendPic + '\'' + ", friendIsTop=" + this.friendIsTop + ", subscriptionId=" + this.subscriptionId + ", subscriptionUserName='" + this.subscriptionUserName + '\'' + ", subscriptionNikeName='" + this.subscriptionNikeName + '\'' + ", subscriptionImgLogo='" + this.subscriptionImgLogo + '\'' + '}';
    }
}
