/*
 * Holds the string keys and int codes that tag chat, mailbox, community and login-elsewhere
 * messages, plus a raw content/extra pair. The string constants name data types and chat channels,
 * and the int constants number friend-request outcomes. The inner entity describes one message:
 * sender, recipient, text, timestamp, paper length and type.
 */
package cn.lanlavo.international.rongyun;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class CustomizeMessageInfo extends BaseEntity {


    public static final String SUBSCRIPTION_CHAT = "subscriptionChat";
    public static final String MAIL_BOX_CHAT = "shareChat";
    public static final String DATA_TYPE_CHAT = "chat";
    public static final String DATA_TYPE_CSMSG = "csmessage";
    public static final String DATA_TYPE_MESSAGE = "message";
    public static final String CHAT_STATE = "chatState";
    public static final String TYPE_COMMUNITY = "community";

    /**
     * Friend-request message types, numbered 1 to 3 in the order request, agree, disagree.
     */
    final public static int TYPE_MESSAGE_ADD_FRIEND = 1;
    final public static int TYPE_MESSAGE_AGREE_ADD_FRIEND = 2;
    final public static int TYPE_MESSAGE_DISAGREE_ADD_FRIEND = 3;

    public static final String DATA_TYPE_LOGIN_OTHER = "loginOther";

    final public static int ME_AGREE_MARK_FRIEND = 1002;
    /**
     * Package-private, with no accessors in this class, so only code in the same package or a
     * subclass reads these two fields.
     */
    String content;
    String extra;

    /**
     * A non-static inner class, so an instance can only be created through an enclosing
     * CustomizeMessageInfo.
     */
    public class RongYunMessageInfo extends BaseEntity {
        public int messageId;
        public long fromUserId;
        public String fromUserNickName;
        public String fromUserPic;
        public long toUserId;
        public String content;
        public String timeStamp;
        public int paperLength;
        public int type;

        @Override
        public String toString() {
            // paperLength is an int but is printed between quotes, so it looks like a string in
            // logs.
            return "RongYunMessageInfo{" +
                    "messageId=" + messageId +
                    ", fromUserId=" + fromUserId +
                    ", fromUserNickName='" + fromUserNickName + '\'' +
                    ", fromUserPic='" + fromUserPic + '\'' +
                    ", toUserId=" + toUserId +
                    ", content='" + content + '\'' +
                    ", timeStamp='" + timeStamp + '\'' +
                    ", paperLength='" + paperLength + '\'' +
                    ", type=" + type +
                    '}';
        }
    }

}
