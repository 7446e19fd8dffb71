/*
 * A generic mailbox event that wraps a payload of any type T. A type code tells the receiver which
 * value or screen to update.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GetMailBoxMsgEvent<T> extends BaseEntity {
    private T content;

    /**
     * Values for type; the one-argument constructor leaves type at 0, which matches neither.
     */
    public static final int TYPE_UPDATE_READCOUNT = 1;
    public static final int TYPE_UPDATE_CHAT_DATA = 2;

    //通过对type判断是更新哪个变量或界面
    private int type;

    public GetMailBoxMsgEvent(T content) {
        this.content = content;
    }

    public GetMailBoxMsgEvent(T content, int type) {
        this.content = content;
        this.type = type;
    }

    public T getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints content through its own toString, or "null" when it is absent.
        return "GetMailBoxMsgEvent{" +
                "content=" + content +
                ", type=" + type +
                '}';
    }
}
