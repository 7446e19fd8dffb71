/*
 * Chat list row mapped by ORMLite to the table chat_list. It holds the receiver and sender ids, a
 * subscription id, the last chat time, an unread count and two spare extension columns. Because it
 * also extends the LitePal base, the class carries both ORMLite annotations and LitePal record
 * behaviour.
 */
package cn.lanlavo.international.modules.chat.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="chat_list")
public class ChatLogTable extends BaseEntity {
    public static final int CHAT_TYPE_FRIEND=0;
    public static final int CHAT_TYPE_GROUP=-1;
    public static final int CHAT_TYPE_MAILBOX=2;
    public static final int CHAT_TYPE_SUBSCRIPTION=1;
    public static final int CHAT_TYPE_SUB_HISTORY=3;
    public static final int SET_HAS_READ=-1;
    public static final int SET_RED_TAG=-3;
    public static final int SET_UN_READ=-2;
    /**
     * generatedId makes ORMLite assign _id when the row is inserted.
     */
    @DatabaseField(generatedId=true)
    public int _id;
    @DatabaseField
    public long chatTime;
    @DatabaseField
    public int extended_1;
    @DatabaseField
    public String extended_2;
    /**
     * Both fromUserId and subscriptionId start at 0 for newly created objects.
     */
    @DatabaseField
    public long fromUserId=0L;
    @DatabaseField
    public int subscriptionId=0;
    @DatabaseField
    public long toUserId;
    @DatabaseField
    public int unReadCount;

    @Override
    public String toString() {
        return "ChatLogTable{_id=" + this._id + ", toUserId=" + this.toUserId + ", fromUserId=" + this.fromUserId + ", subscriptionId=" + this.subscriptionId + ", chatTime=" + this.chatTime + ", unReadCount=" + this.unReadCount + ", extended_1=" + this.extended_1 + ", extended_2='" + this.extended_2 + '\'' + '}';
    }

    /**
     * Static nested model, so it needs no ChatLogTable instance; it carries the name of the last
     * message's sender.
     */
    public static class ExtendedInfo extends BaseEntity {
        public String lastMsgFromName;
    }
}
