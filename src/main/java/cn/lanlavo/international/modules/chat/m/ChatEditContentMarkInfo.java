/*
 * Identifies a chat by sender and receiver user ids plus a chatUserType value; data only.
 */
package cn.lanlavo.international.modules.chat.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class ChatEditContentMarkInfo extends BaseEntity {
    public int chatUserType;
    public long fromUserId;
    public long toUserId;
}
