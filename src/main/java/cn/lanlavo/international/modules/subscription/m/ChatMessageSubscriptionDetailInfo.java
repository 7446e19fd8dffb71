/*
 * Chat message model for a subscription conversation, holding a seconds timestamp, a direction
 * code in receiveType and content in msg_detail, which the chat adapter loads as an image URL.
 * getItemType turns receiveType into one of two view types that the adapter maps to layouts.
 */
package cn.lanlavo.international.modules.subscription.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ChatMessageSubscriptionDetailInfo extends BaseEntity implements MultiItemEntity, Serializable{
    public static final int MSG_TYPE_SEND = 0;  // 发送的消息
    public static final int MSG_TYPE_RECEIVE = 1;   // 收到的消息
    public static final int MSG_TYPE_SEND_FAIL = 2; // 发送的消息失败
    public static final int MSG_TYPE_SEND_SUCCESS = 3; // 发送的消息成功
    public int id;
    public long timeStamp;  // 时间截, 单位: s
    public String msg_detail; // 抽象后的消息内容
    public int receiveType; // 0: 发送的消息   1: 收到的消息
    public String extendedContent; // 扩展字段

    public static final int CHAT_ITEM_SUBSCRIPTION = 1;
    public static final int CHAT_ITEM_MY = 2;

    public int contentId;

    /**
     * Only MSG_TYPE_RECEIVE (1) gives CHAT_ITEM_SUBSCRIPTION. Values 0, 2 and 3, and any other
     * value, give CHAT_ITEM_MY, so failed and successful sends share the own-message layout.
     */
    @Override
    public int getItemType() {
        if (receiveType == MSG_TYPE_RECEIVE) {
            return CHAT_ITEM_SUBSCRIPTION;
        }else {
            return CHAT_ITEM_MY;
        }
    }

    @Override
    public String toString() {
        return "ChatMessageSubscriptionDetailInfo{" +
                "id=" + id +
                ", timeStamp=" + timeStamp +
                ", msg_detail='" + msg_detail + '\'' +
                ", receiveType=" + receiveType +
                ", extendedContent='" + extendedContent + '\'' +
                '}';
    }

    /**
     * Holds one int type value, set at construction.
     */
    public static class ChatItemType {
        public int type;
        public ChatItemType (int type){
            this.type = type;
        }
    }
}
