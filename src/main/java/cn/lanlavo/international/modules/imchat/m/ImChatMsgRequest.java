/*
 * Request body for sending a chat message as the logged-in user: a userId plus a list of content
 * entries. Both send paths in the adapter put exactly one entry in that list.
 */
package cn.lanlavo.international.modules.imchat.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;
import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

import java.util.List;

public class ImChatMsgRequest extends BaseRequestEntity {

    /**
     * These equal DATA_TYPE_TEXT and DATA_TYPE_IMAGE (0 and 1). The adapter still sets them
     * explicitly rather than copying contentType across.
     */
    public static final int SEND_TEXT = 0;
    public static final int SEND_IMAGE = 1;

    private long userId;
    private List<MessageContent> messageContent;

    public List<MessageContent> getMessageContent() {
        return messageContent;
    }

    public long getUserId() {
        return userId;
    }

    public void setMessageContent(List<MessageContent> messageContent) {
        this.messageContent = messageContent;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * For SEND_TEXT, text holds the message and width and height stay 0. For SEND_IMAGE, text
     * holds the uploaded image URL, and width and height come from the upload result.
     */
    public static class MessageContent extends BaseEntity {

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
