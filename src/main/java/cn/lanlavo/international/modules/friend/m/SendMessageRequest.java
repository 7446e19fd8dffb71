/*
 * Request body for sending a message from one user id to another, with a title, content and an int
 * type; toString prints all five fields.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class SendMessageRequest extends BaseRequestEntity {
    public long fromUserId;
    public long toUserId;
    public String title;
    public String content;
    /**
     * A plain int; this class neither limits nor interprets its values.
     */
    public int type;

    @Override
    public String toString() {
        return "SendMessageRequest{" +
                "fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", type=" + type +
                '}';
    }
}
