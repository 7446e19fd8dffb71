/*
 * Keeps chat messages in a SQLite file for each logged-in user, with one table per subscription id
 * named s_message_<sid>. getInstance hands out a shared instance and rebuilds it when the
 * logged-in user's file name changes. insertMessage and queryMessages first call ensureTable,
 * which creates the table and brings older tables up to date; deleteMessage and clearMessages do
 * not. SQL errors are caught and ignored, so a failed insert returns 0 and a failed query returns
 * an empty list.
 */
package app.chatstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.database.DatabaseManager;
import app.session.UserManager;
import app.chatdb.ChatDbHelper;
import cn.lanlavo.international.modules.subscription.m.ChatMessageSubscriptionDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天信息缓存
 */
public class ChatMessageCache {
    /**
     * The file name is fixed once, when the class is first loaded, from the logged-in user's id.
     * For example, user id 42 gives "chat_msg42.db". The cache itself opens the file named for the
     * user logged in when it is created.
     */
    public static final String DB_NAME = "chat_msg" + UserManager.getInstance().getLoginResult().userId + ".db";
    private static ChatMessageCache instance;
    /**
     * Static, so every instance shares the file name and helper; each constructor call overwrites
     * both, including for an instance already handed out.
     */
    private static String dbName;
    private static ChatDbHelper dbHelper;

    public ChatMessageCache(Context context) {
        dbName = currentDbName();
        dbHelper = new ChatDbHelper(context, dbName, null, 1);
    }

    private static String currentDbName() {
        return "chat_msg" + UserManager.getInstance().getLoginResult().userId + ".db";
    }

    /**
     * Lazily creates one shared instance, with no synchronization. The context is only used when
     * the instance is created, on the first call or after the logged-in user changes.
     */
    public static ChatMessageCache getInstance(Context context) {
        // If the cache was built for user 42 ("chat_msg42.db") and user 7 is now logged in,
        // "chat_msg7.db" differs, so a new instance replaces the old one.
        if (instance == null || !currentDbName().equals(dbName))
            instance = new ChatMessageCache(context);
        return instance;
    }

    /**
     * Runs on every insert and query; CREATE TABLE IF NOT EXISTS leaves an existing table alone,
     * so the column check below is what updates older tables.
     */
    private void ensureTable(String table) {
        String createTableSql = "CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                "msg_detail TEXT, " +
                "timeStamp TEXT, " +
                "receiveType INTEGER, " +
                "extendedContent TEXT, " +
                "contentId INTEGER)";
        try {
            dbHelper.getWritableDatabase().execSQL(createTableSql);
        } catch (Exception e) {
        }

        // Rebuilds a table that lacks contentId: rename it to <table>_temp, create the new layout
        // under the old name, copy the rows, then drop the copy. The rename must come first, or
        // the IF NOT EXISTS create would find the old table and do nothing; the four steps share
        // one try, so a failure skips the rest.
        if (!DatabaseManager.getInstance().hasTableDefinition(dbHelper, table, "contentId")) {
            String renameSqlTemp = "ALTER TABLE " + table + " RENAME TO " + table + "_temp";
            String createTableSqlNew = "CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    "msg_detail TEXT, " +
                    "timeStamp TEXT, " +
                    "receiveType INTEGER, " +
                    "extendedContent TEXT, " +
                    "contentId INTEGER)";
            // Ids are copied unchanged so rows keep their keys, and every old row gets contentId
            // 0.
            String renameSql = "INSERT INTO " + table + "(id, msg_detail, timeStamp, receiveType, extendedContent, contentId) SELECT id, msg_detail, timeStamp, receiveType, extendedContent, 0 FROM " + table + "_temp";
            String renameSqlDel = "DROP TABLE IF EXISTS " + table + "_temp";
            try {
                dbHelper.getWritableDatabase().execSQL(renameSqlTemp);
                dbHelper.getWritableDatabase().execSQL(createTableSqlNew);
                dbHelper.getWritableDatabase().execSQL(renameSql);
                dbHelper.getWritableDatabase().execSQL(renameSqlDel);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 增加消息
     *
     * @param messageDetail 消息
     */
    public long insertMessage(int sid, ChatMessageSubscriptionDetailInfo messageDetail) {
        String tableName = "s_message_" + sid;
        ensureTable(tableName);
        ContentValues initialValues = new ContentValues();
        initialValues.put("timeStamp", messageDetail.timeStamp);
        initialValues.put("msg_detail", messageDetail.msg_detail);
        initialValues.put("receiveType", messageDetail.receiveType);
        initialValues.put("extendedContent", messageDetail.extendedContent);
        initialValues.put("contentId", messageDetail.contentId);
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 when it fails internally; a
            // thrown exception becomes 0 in the catch.
            return dbHelper.getWritableDatabase().insert(tableName, "timeStamp", initialValues);
        } catch (Exception e) {
            return 0;
        }
    }

    public void deleteMessage(int sid, ChatMessageSubscriptionDetailInfo messageDetail) {
        String tableName = "s_message_" + sid;
        // Removes the row whose id equals messageDetail.id; the table is not created first, so a
        // missing table throws and the exception is ignored.
        String sql = "DELETE FROM " + tableName + " WHERE " + "id = " + messageDetail.id;
        try {
            dbHelper.getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
        }
    }

    /**
     * 删除某个订阅号下的所有聊天记录
     *
     * @param sid 订阅号ID
     */
    public void clearMessages(int sid) {
        String tableName = "s_message_" + sid;
        String sql = "DELETE FROM " + tableName;
        try {
            dbHelper.getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
        }
    }

    /**
     * 拉取某个订阅号下的所有聊天记录
     *
     * @param sid 订阅号ID
     */
    public List<ChatMessageSubscriptionDetailInfo> getMessages(int sid) {
        return queryMessages(sid, "");
    }

    public List<ChatMessageSubscriptionDetailInfo> queryMessages(int sid, String sqlS) {
        String tableName = "s_message_" + sid;
        ensureTable(tableName);
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT id,msg_detail,timeStamp,receiveType,extendedContent,contentId");
        sb.append(" FROM ");
        sb.append(tableName);
        // sqlS is appended as raw SQL after the table name, so it can carry WHERE, ORDER BY or
        // LIMIT; sid 5 with "ORDER BY id DESC LIMIT 20" ends the query with "FROM s_message_5
        // ORDER BY id DESC LIMIT 20".
        if (!TextUtils.isEmpty(sqlS)) {
            sb.append(" ").append(sqlS);
        }

        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(sb.toString(), null);
        } catch (Exception e) {
        }
        List<ChatMessageSubscriptionDetailInfo> data = new ArrayList<>();
        // A failed rawQuery leaves cursor null, which yields an empty list rather than an error.
        if (cursor == null) {
            return data;
        }
        while (cursor.moveToNext()) {
            ChatMessageSubscriptionDetailInfo one = new ChatMessageSubscriptionDetailInfo();
            // Indexes 0 to 5 follow the SELECT list above; timeStamp is declared TEXT but read
            // with getLong.
            one.id = cursor.getInt(0);
            one.msg_detail = cursor.getString(1);
            one.timeStamp = cursor.getLong(2);
            one.receiveType = cursor.getInt(3);
            one.extendedContent = cursor.getString(4);
            one.contentId = cursor.getInt(5);
            data.add(one);
        }
        cursor.close();

        return data;
    }

}
