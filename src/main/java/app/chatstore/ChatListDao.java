/*
 * Reads and writes the chat_list table, where each row is one conversation keyed by (fromUserId,
 * subscriptionId, toUserId) with an unread count and a last chat time. Deletes and inserts go
 * through the OrmLite DAO; the list queries use raw SQL on the helper's SQLite database. Friend
 * conversations are listed from chat_list joined to friends_detail, with subscriptions_detail used
 * to drop subscription chats. Subscription conversations are listed the other way round, starting
 * from subscriptions_detail. upsertChat is the main write path: it finds a row by the three-part
 * key, then either updates its time and unread counter or inserts a new row. Most SQL errors are
 * swallowed, so callers get an empty list, false or no change.
 */
package app.chatstore;

import android.database.Cursor;
import android.text.TextUtils;

import app.session.UserManager;
import cn.lanlavo.international.db.ormlite.OrmLiteDatabaseHelper;
import cn.lanlavo.international.modules.chat.m.ChatFriendShowInfo;
import cn.lanlavo.international.modules.chat.m.ChatLogTable;
import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChatListDao {

    /**
     * Left null when getDao throws SQLException in the constructor.
     */
    private Dao<ChatLogTable, Integer> chatDao = null;
    /**
     * Shared helper; the raw queries read through getReadableDatabase, and upsertChat writes its
     * UPDATE through getWritableDatabase.
     */
    private OrmLiteDatabaseHelper dbHelper;

    public ChatListDao() {
        try {
            dbHelper = OrmLiteDatabaseHelper.getHelper();
            chatDao = dbHelper.getDao(ChatLogTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes one row by its _id primary key. An id that matches nothing deletes nothing, and
     * every exception is ignored.
     */
    public void deleteById(final int id) {
        String sql = "DELETE FROM chat_list WHERE _id = " + id;
        try {
            chatDao.executeRaw(sql);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the rows that match all three ids, for example (5, 0, 9). SQLite matches column
     * names case-insensitively, so toUserID here is the toUserId column.
     */
    public void deleteByKey(final long fromUserId, final int subscriptionId, final long toUserId) {
        String sql = "DELETE FROM chat_list WHERE "
                + "fromUserId = " + fromUserId + " AND "
                + "subscriptionId = " + subscriptionId + " AND "
                + "toUserID = " + toUserId;
        try {
            chatDao.executeRaw(sql);
        } catch (Exception e) {
        }
    }


    public List<ChatFriendShowInfo> listFriendChats(long userId) {
        // An empty string makes TextUtils.isEmpty true, so no extra condition is added.
        return listFriendChatsWhere(userId, "");
    }


    /**
     * whereStr is appended after AND exactly as given, so it must be a complete SQL condition on
     * the joined tables or the select aliases. Any query error returns an empty list.
     */
    public List<ChatFriendShowInfo> listFriendChatsWhere(long userId, String whereStr) {
        StringBuffer query = new StringBuffer();
        // The aliases chat_id and userType are the names the cursor reads below, so renaming one
        // here means renaming it there.
        query.append("SELECT chat_list._id AS chat_id, chatTime, unReadCount,extended_1 AS userType ,");
        query.append("friends_detail.userId AS friendId, friends_detail.nickName AS friendNickName, friends_detail.userName AS friendUserName,");
        // When no friends_detail row matches, the LEFT JOIN gives NULL for isTop; ifnull turns it
        // into 0 so sorting and reading treat the chat as not pinned.
        query.append("friends_detail.friendRemark ,friends_detail.pic AS friendPic,  ifnull(friends_detail.isTop,0) AS friendIsTop");

        query.append(" FROM ").append("chat_list");
        // LEFT JOINs keep chat rows that have no friend or subscription record; those rows get
        // NULL in the joined columns.
        query.append(" LEFT JOIN ").append("friends_detail");
        query.append(" ON ").append("chat_list.fromUserId = friends_detail.userId");
        query.append(" LEFT JOIN ").append("subscriptions_detail");
        query.append(" ON ").append("chat_list.subscriptionId = subscriptions_detail.subscriptionId");

        // SQLite's IS NOT treats NULL as an ordinary value. A chat with no subscriptions_detail
        // match has a NULL subscriptionType and is kept, which != 1 would drop.
        query.append(" WHERE ").append("chat_list")
                .append(".toUserId=").append(userId);
        // 排除subscriptionType为1的会话
        query.append(" AND ").append("subscriptions_detail.subscriptionType is not 1");
        if (!TextUtils.isEmpty(whereStr)) {
            query.append(" AND ").append(whereStr);
        }
        // Pinned chats come first, then newer ones. A pinned chat from last week sorts above an
        // unpinned chat from today.
        query.append(" ORDER BY friendIsTop DESC, chatTime DESC");

        Cursor cursor = null;
        try {
            // A failed query leaves cursor null, which returns the empty list below.
            cursor = dbHelper.getReadableDatabase().rawQuery(query.toString(), null);
        } catch (Exception e) {
        }

        List<ChatFriendShowInfo> listInfo = new ArrayList<ChatFriendShowInfo>();
        if (cursor == null) {
            return listInfo;
        }

        ChatFriendShowInfo info;
        while (cursor.moveToNext()) {
            info = new ChatFriendShowInfo();
            // Columns are read by alias rather than position, so the select list can be reordered
            // without changing this code.
            info.chat_id = cursor.getInt(cursor.getColumnIndex("chat_id"));
            info.userType = cursor.getInt(cursor.getColumnIndex("userType"));
            info.chatTime = cursor.getLong(cursor.getColumnIndex("chatTime"));
            info.unReadCount = cursor.getInt(cursor.getColumnIndex("unReadCount"));
            info.friendId = cursor.getInt(cursor.getColumnIndex("friendId"));
            info.friendRemark = cursor.getString(cursor.getColumnIndex("friendRemark"));
            info.friendNickName = cursor.getString(cursor.getColumnIndex("friendNickName"));
            info.friendUserName = cursor.getString(cursor.getColumnIndex("friendUserName"));
            info.friendPic = cursor.getString(cursor.getColumnIndex("friendPic"));
            info.friendIsTop = cursor.getInt(cursor.getColumnIndex("friendIsTop"));

            //过滤非法聊天项：userType小于-1、rrid小于等于0、或rrid为客服的rrid（100000）
            if ((info.userType >= -1) &&
                    (info.friendId > 0) &&
                    (info.friendId != 100000)) {
                // The filter runs in Java after the query, so the list can be shorter than the
                // number of cursor rows. For example, userType -2 or friendId 0 drops the row.
                listInfo.add(info);
            }
        }
        cursor.close();
        return listInfo;
    }


    /**
     * An inner join (comma join plus WHERE), so chats without a friends_detail row are left out.
     * Unlike listFriendChatsWhere, it neither excludes subscription chats nor filters rows
     * afterwards, and userType is never set.
     */
    public List<ChatFriendShowInfo> listChats(long userId, String whereStr) {
        StringBuffer query = new StringBuffer();
        // Columns are read by position at indexes 0 to 8 further down, so this select order must
        // stay in step with those reads.
        query.append("SELECT _id,userId,friendRemark,nickName,userName,pic,chatTime,unReadCount,isTop FROM ");
        query.append("chat_list").append(",").append("friends_detail");
        query.append(" WHERE ").append("chat_list").append(".fromUserId")
                .append("=").append("friends_detail").append(".userId");
        query.append(" AND ").append("chat_list")
                .append(".toUserId=").append(userId);
        if (!TextUtils.isEmpty(whereStr)) {
            query.append(" AND ").append(whereStr);
        }
        query.append(" ORDER BY isTop DESC,chatTime DESC");

        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(query.toString(), null);
        } catch (Exception e) {
        }
        List<ChatFriendShowInfo> listInfo = new ArrayList<ChatFriendShowInfo>();
        if (cursor == null) {
            return listInfo;
        }

        ChatFriendShowInfo info;
        while (cursor.moveToNext()) {
            info = new ChatFriendShowInfo();

            info.chat_id = cursor.getInt(0);
            info.friendId = cursor.getInt(1);
            info.friendRemark = cursor.getString(2);
            info.friendNickName = cursor.getString(3);
            info.friendUserName = cursor.getString(4);
            info.friendPic = cursor.getString(5);
            info.chatTime = cursor.getLong(6);
            info.unReadCount = cursor.getInt(7);
            info.friendIsTop = cursor.getInt(8);
            listInfo.add(info);
        }
        cursor.close();
        return listInfo;
    }


    /**
     * Starts from subscriptions_detail, so every subscription with state 1 and subscriptionType 1
     * appears even if it has no chat row. Such a subscription's chat columns come back as 0
     * through ifnull. The join does not filter by user, so one subscription can match several
     * chat_list rows.
     */
    public List<SubscriptionShowInfo> listSubscriptionChats() {
        StringBuffer query = new StringBuffer();
        query.append("SELECT ");
        query.append("ifnull(chat_list._id,0) AS chat_id, ");
        query.append("ifnull(chatTime,0) AS chatTime, ");
        query.append("ifnull(unReadCount,0) AS unReadCount, ");
        query.append("ifnull(toUserId,0) AS toUserId,");
        query.append("subscriptions_detail.subscriptionId AS subscriptionId, ");
        query.append("subscriptions_detail.userName AS subUserName,");
        query.append("subscriptions_detail.nickName AS subNickName ,");
        // subImgLog is an alias written without AS, which SQLite accepts.
        query.append("subscriptions_detail.imgLog subImgLog ,");
        query.append("subscriptions_detail.imgBg, ");
        query.append("subscriptions_detail.author, ");
        query.append("subscriptions_detail.describe, ");
        query.append("subscriptions_detail.state,");
        query.append("subscriptions_detail.autoPrint");

        query.append(" FROM ").append("subscriptions_detail");
        query.append(" LEFT JOIN ").append("chat_list");
        query.append(" ON ").append("chat_list.subscriptionId = subscriptions_detail.subscriptionId");

        query.append(" WHERE ");
        query.append(" 1 = subscriptions_detail.state");
        query.append(" AND ");
        query.append("1 = subscriptions_detail.subscriptionType");

        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(query.toString(), null);
        } catch (Exception e) {
        }
        List<SubscriptionShowInfo> listInfo = new ArrayList<SubscriptionShowInfo>();
        if (cursor == null) {
            return listInfo;
        }

        SubscriptionShowInfo info;
        while (cursor.moveToNext()) {
            info = new SubscriptionShowInfo();
            // chat_id is 0 when the subscription has no chat_list row.
            info.chat_id = cursor.getInt(cursor.getColumnIndex("chat_id"));
            info.subscriptionId = cursor.getInt(cursor.getColumnIndex("subscriptionId"));
            info.nickName = cursor.getString(cursor.getColumnIndex("subNickName"));
            info.userName = cursor.getString(cursor.getColumnIndex("subUserName"));
            info.imgLog = cursor.getString(cursor.getColumnIndex("subImgLog"));
            info.imgBg = cursor.getString(cursor.getColumnIndex("imgBg"));
            info.state = cursor.getInt(cursor.getColumnIndex("state"));
            info.describe = cursor.getString(cursor.getColumnIndex("describe"));
            //未读消息红点逻辑处理 只有相对为自己时才显示未读消息的红点
            info.unReadCount = cursor.getLong(cursor.getColumnIndex("toUserId")) ==
                    UserManager.getInstance().getLoginResult().userId ? cursor.getInt(cursor.getColumnIndex("unReadCount")) : 0;
            // Only a stored autoPrint of 1 gives true; any other value, including 0, gives false.
            info.autoPrint = cursor. getInt(cursor.getColumnIndex("autoPrint")) == 1;
            // The chat time becomes the display timestamp; it is 0 when there is no chat row.
            info.timeStamp = cursor.getLong(cursor.getColumnIndex("chatTime"));
            // Linear scan over the results so far, keeping only the first row per subscriptionId.
            // The SQL has no ORDER BY, so which joined chat row wins is not fixed by the query.
            boolean isHave = false;
            for (int i = 0; i < listInfo.size(); i++) {
                if (listInfo.get(i).subscriptionId == info.subscriptionId) {
                    isHave = true;
                }
            }
            if (!isHave) {
                listInfo.add(info);
            }
        }
        cursor.close();
        return listInfo;
    }

    /**
     * COUNT always returns exactly one row, so moveToNext succeeds whenever the query ran; a
     * failed query returns false.
     */
    public boolean hasChat(long fromUserId, int subscriptionId, long toUserId) {
        String sql = "SELECT COUNT(1) FROM chat_list"
                + " WHERE fromUserId = " + fromUserId
                + " AND subscriptionId = " + subscriptionId
                + " AND toUserID = " + toUserId;
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        } catch (Exception e) {
        }
        if (cursor == null) {
            return false;
        }
        boolean hasChat = false;
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            hasChat = count > 0;
        }
        cursor.close();
        return hasChat;
    }

    public void saveChat(ChatLogTable table) {
        // 以未读数1保存
        upsertChat(table, 1);
    }

    /**
     * unreadCount is a mode, not an amount. -1 clears the count, -2 stores -2, and any other value
     * adds exactly one. On insert, the value is stored as given, except -1, which becomes 0.
     */
    public void upsertChat(ChatLogTable table, int unreadCount) {
        String sql = "SELECT _id,unReadCount,chatTime FROM chat_list"
                + " WHERE fromUserId = " + table.fromUserId
                + " AND subscriptionId = " + table.subscriptionId
                + " AND toUserID = " + table.toUserId;
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        } catch (Exception e) {
        }

        // id 0 means no matching row was found; this relies on _id being positive.
        int id = 0;
        int count = 0;
        long chatTime = 0;
        // Only the first matching row is read.
        if (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            count = cursor.getInt(cursor.getColumnIndex("unReadCount"));
            chatTime = cursor.getLong(cursor.getColumnIndex("chatTime"));
        }
        if (id > 0) {
            // -1：未读数清零；-2：置为-2；其他：在原未读数上加1（原值为-2时按0累加）
            int newCount = 0;
            if (unreadCount != -1) {
                if (unreadCount == -2) {
                    newCount = -2;
                } else {
                    if (count != -2) {
                        newCount = count;
                    }
                    // Worked cases: stored 3 with unreadCount 5 becomes 4, and stored -2 with
                    // unreadCount 1 becomes 1, because -2 restarts from 0.
                    newCount++;
                }
            }
            // A chatTime of 0 on the incoming object keeps the stored time, so the chat's position
            // in time-sorted lists does not move.
            if (table.chatTime == 0) {
                table.chatTime = chatTime;
            }

            // Only chatTime and unReadCount are written. Any other fields of table are ignored
            // when the row already exists.
            dbHelper.getWritableDatabase().execSQL("UPDATE chat_list SET chatTime = " + table.chatTime + ", "
                    + "unReadCount = " + newCount + " WHERE _id = " + id);

        } else {
            if (unreadCount == -1) {
                table.unReadCount = 0;
            } else {
                table.unReadCount = unreadCount;
            }
            try {
                // The insert path stores every mapped field of table, with unReadCount set just
                // above.
                chatDao.create(table);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
    }

    /**
     * Has the same effect on the count as upsertChat with -1, but never inserts a row and leaves
     * chatTime alone.
     */
    public void clearUnread(long fromUserId, int subscriptionId, long toUserId) {
        String sql = "UPDATE chat_list SET unReadCount = 0 WHERE "
                + "fromUserId = " + fromUserId + " AND "
                + "subscriptionId = " + subscriptionId + " AND "
                + "toUserID = " + toUserId;
        try {
            chatDao.updateRaw(sql);
        } catch (Exception e) {
            // NO ACTION
        }
    }

    /**
     * Sets the unread count of one chat row (0 marks it read). Exceptions are ignored.
     */
    public void updateUnreadCount(final int id, final int unreadCount) {
        try {
            // Unlike the other statements here, the values go in through ? placeholders, passed as
            // strings as updateRaw's varargs take them.
            chatDao.updateRaw("UPDATE chat_list SET unReadCount = ? WHERE _id = ?",
                    String.valueOf(unreadCount), String.valueOf(id));
        } catch (Exception e) {
            // NO ACTION
        }
    }

}
