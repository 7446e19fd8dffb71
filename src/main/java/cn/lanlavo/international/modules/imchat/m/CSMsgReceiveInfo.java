/*
 * Holds one received customer-service chat message as plain data: sender and receiver ids, a
 * message id, a timestamp and two lists of content items. PrintContentBean and MessageContentBean
 * have the same four fields (type, text, width and height), the same shape
 * ImChatMsgRequest.MessageContent uses for outgoing messages. The getters and setters only store
 * and return values; nothing here checks or converts them.
 */
package cn.lanlavo.international.modules.imchat.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

public class CSMsgReceiveInfo extends BaseEntity{

    private int messageId;
    /**
     * This is an int, while IMChatMessageModel keeps timeStamp as a long, so copying from here to
     * there widens the value.
     */
    private int timeStamp;
    private long fromUserId;
    private long toUserId;
    /**
     * Neither list is initialised here, so both are null until a setter fills them.
     */
    private List<PrintContentBean> printContent;
    private List<MessageContentBean> messageContent;

    public long getFromUserId() {
        return fromUserId;
    }

    public List<MessageContentBean> getMessageContent() {
        return messageContent;
    }

    public int getMessageId() {
        return messageId;
    }

    public List<PrintContentBean> getPrintContent() {
        return printContent;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setMessageContent(List<MessageContentBean> messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setPrintContent(List<PrintContentBean> printContent) {
        this.printContent = printContent;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    /**
     * Has the same field layout as MessageContentBean but is a separate type, so the print list
     * and the message list cannot be mixed.
     */
    public static class PrintContentBean extends BaseEntity {

        private int type;
        private String text;
        private int width;
        private int height;

        public int getHeight() {
            return height;
        }

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    public static class MessageContentBean extends BaseEntity{

        /**
         * These fields mirror ImChatMsgRequest.MessageContent. There, text holds either message
         * words or an uploaded image URL, and width and height give the image size.
         */
        private int type;
        private String text;
        private int width;
        private int height;

        public int getHeight() {
            return height;
        }

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
