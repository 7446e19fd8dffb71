/*
 * Event posted on the event bus to report that chat messages changed. type says what changed: text
 * refreshes identify the message by timeStamp and image refreshes by osskey, with msgState giving
 * the new state. Each constructor sets only its own fields, so the rest keep Java defaults, which
 * are 0 for numbers and null for osskey.
 */
package cn.lanlavo.international.modules.imchat.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class IMChatMsgEvent extends BaseEntity {

    /**
     * Codes for the type field. The adapter posts only IMG_REFRESH and TEXT_REFRESH.
     */
    public static final int MSG_TYPE_LOAD = 0;
    public static final int MSG_TYPE_IMG_REFRESH = 1;
    public static final int MSG_TYPE_TEXT_REFRESH = 2;
    public static final int MSG_TYPE_CLEAR = 3;

    private int type;

    private long timeStamp;

    private int msgState;

    private String osskey;

    public IMChatMsgEvent(int type) {
        this.type = type;
    }

    public int getMsgState() {
        return msgState;
    }

    public String getOsskey() {
        return osskey;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getType() {
        return type;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public void setOsskey(String osskey) {
        this.osskey = osskey;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "IMChatMsgEvent{" +
                "type=" + type +
                ", timeStamp=" + timeStamp +
                ", msgState=" + msgState +
                ", osskey='" + osskey + '\'' +
                '}';
    }

    /**
     * Leaves msgState at 0, which equals IMChatMessageModel.MSG_STATE_SENDING.
     */
    public IMChatMsgEvent(int type, long timeStamp) {
        this.type = type;
        this.timeStamp = timeStamp;
    }

    /**
     * The image-refresh form finds the message by osskey, so timeStamp stays 0.
     */
    public IMChatMsgEvent(int type, String osskey, int msgState) {
        this.type = type;
        this.osskey = osskey;
        this.msgState = msgState;
    }

    public IMChatMsgEvent(int type, long timeStamp, int msgState) {
        this.type = type;
        this.timeStamp = timeStamp;
        this.msgState = msgState;
    }
}
