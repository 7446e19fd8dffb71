/*
 * Stores chat messages in one SQLite file per logged-in user, with one table named z_message_ plus
 * a userId argument for each conversation. Inserts and queries first call ensureTable, which
 * creates the table if needed and brings older layouts up to the current columns. Messages are
 * written by insertMessage, read back by queryMessages with an optional raw SQL suffix, and later
 * updated in place for image size, print state and print id. getInstance hands out a single static
 * instance until release clears it. Most errors are ignored; listTableNames, countRows and
 * updatePrintState close the helper when they finish.
 */
package app.chatstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.chatdb.ChatDbHelper;
import app.database.DatabaseManager;
import app.session.UserManager;
import cn.lanlavo.international.modules.chat.m.ChatMessageInfo;
import cn.lanlavo.international.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageDao {

    /**
     * Built on the first getInstance call; later calls return it and ignore their Context.
     */
    private static ChatMessageDao instance = null;
    /**
     * Read once, when the instance is created, so the instance keeps using the file of whoever was
     * logged in at that moment until release is called.
     */
    public final String dbName = "chat_msg" + UserManager.getInstance().getLoginResult().userId + ".db";
    private ChatDbHelper dbHelper;

    public ChatMessageDao(Context context) {


        dbHelper = new ChatDbHelper(context, dbName, null, 1);
    }

    /**
     * Runs three layout checks in order. A missing paperLength triggers a rebuild that copies rows
     * with paperLength 0. Missing imgWidth and imgHeight trigger a rebuild that copies rows with
     * both set to 0. A missing printId is added with ALTER TABLE. After the first rebuild, the new
     * table already has the width and height columns, so the second check passes.
     */
    private void ensureTable(String tableName) {
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "printId INTEGER, "
                + "img TEXT, "
                + "paperLength INTEGER,"
                + "timeStamp TEXT, "
                + "receiveType INTEGER, "
                + "isPrint INTEGER, "
                + "bmpBytes BLOB, "
                + "imgWidth INTEGER, "
                + "imgHeight INTEGER)";
        try {
            // CREATE IF NOT EXISTS does nothing for an existing table of an older layout, which is
            // why the column checks follow.
            dbHelper.getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
        }

        if (!DatabaseManager.getInstance().hasTableDefinition(dbHelper, tableName, "paperLength")) {

            // The rename has to come first: the CREATE that follows reuses the same name, and IF
            // NOT EXISTS would skip it otherwise.
            String sql1 = "ALTER TABLE " + tableName + " RENAME TO " + tableName + "_temp";

            String sql2 = "INSERT INTO " + tableName + "(id, img"
                    + ", paperLength, timeStamp"
                    + ", receiveType, isPrint"
                    + ", bmpBytes)"
                    + " SELECT id, img, 0, timeStamp"
                    + ", receiveType, isPrint"
                    + ", bmpBytes FROM " + tableName + "_temp";
            String sql3 = "DROP TABLE IF EXISTS " + tableName + "_temp";
            try {
                dbHelper.getWritableDatabase().execSQL(sql1);
                dbHelper.getWritableDatabase().execSQL(sql);
                dbHelper.getWritableDatabase().execSQL(sql2);
                dbHelper.getWritableDatabase().execSQL(sql3);
            } catch (Exception e) {
            }
        }
        //如果旧数据库中没有 图片宽高字段 则自动往旧数据中添加
        if ((!DatabaseManager.getInstance().hasTableDefinition(dbHelper, tableName, "imgWidth"))
                && (!DatabaseManager.getInstance().hasTableDefinition(dbHelper, tableName, "imgHeight"))) {

            // Copies paperLength from the old table, so it depends on the first migration having
            // added that column. It runs only when both size columns are missing.
            String sql1 = "ALTER TABLE " + tableName + " RENAME TO " + tableName + "_temp";

            String sql2 = "INSERT INTO " + tableName + "(id, img"
                    + ", paperLength, timeStamp"
                    + ", receiveType, isPrint"
                    + ", bmpBytes, imgWidth"
                    + ", imgHeight)"
                    + " SELECT id, img, paperLength, timeStamp"
                    + ", receiveType, isPrint"
                    + ", bmpBytes, 0, 0 FROM " + tableName + "_temp";
            String sql3 = "DROP TABLE IF EXISTS " + tableName + "_temp";
            try {
                dbHelper.getWritableDatabase().execSQL(sql1);
                dbHelper.getWritableDatabase().execSQL(sql);
                dbHelper.getWritableDatabase().execSQL(sql2);
                dbHelper.getWritableDatabase().execSQL(sql3);
            } catch (Exception e) {
            }

        }

        // Adding a column with a default needs no copy; existing rows read printId as 0. This
        // statement sits outside any try, so an exception reaches the caller.
        if (!DatabaseManager.getInstance().hasTableDefinition(dbHelper, tableName, "printId")) {
            String sql4 = "ALTER TABLE " + tableName
                    + " ADD printId INTEGER DEFAULT 0";
            dbHelper.getWritableDatabase().execSQL(sql4);
        }
    }

    /**
     * The Context is used only when no instance exists yet.
     */
    public static ChatMessageDao getInstance(Context context) {
        if (instance == null) {
            instance = new ChatMessageDao(context);
        }
        return instance;
    }

    /**
     * Creates the table on first use. Returns the new row id from SQLiteDatabase.insert, which
     * Android sets to -1 on failure; it returns 0 if an exception is thrown. The null-column
     * argument bmpBytes lets an otherwise empty row be inserted.
     */
    public long insertMessage(long userId, ChatMessageInfo info) {
        String tableName = "z_message_" + userId;
        ensureTable(tableName);
        ContentValues values = new ContentValues();
        values.put("img", info.img);
        values.put("paperLength", info.paperLength);
        values.put("timeStamp", info.timeStamp);
        values.put("printId", info.printId);
        values.put("receiveType", info.receiveType);
        values.put("isPrint", info.isPrint);
        values.put("bmpBytes", info.bmpBytes);
        values.put("printId", info.printId);
        values.put("imgWidth", info.imgWidth);
        values.put("imgHeight", info.imgHeight);
        long id = 0;
        try {
            id = dbHelper.getWritableDatabase().insert(tableName, "bmpBytes", values);
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Takes the full table name, unlike the other methods, which build it from a userId. It
     * removes rows but keeps the table.
     */
    public void clearTable(String tableName) {
        String sql = "DELETE FROM " + tableName;
        try {
            dbHelper.getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes by the row's id column; an unknown id deletes nothing.
     */
    public void deleteMessage(long userId, ChatMessageInfo info) {
        String tableName = "z_message_" + userId;
        String sql = "DELETE FROM " + tableName + " WHERE id = " + info.id;
        try {
            dbHelper.getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
        }
    }

    /**
     * Equivalent to clearTable with the z_message_ name for this userId.
     */
    public void clearMessages(long userId) {
        String tableName = "z_message_" + userId;
        String sql = "DELETE FROM " + tableName;
        try {
            dbHelper.getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
        }
    }

    public List<ChatMessageInfo> listMessages(long userId) {
        return queryMessages(userId, "");
    }

    /**
     * where is appended after a single space, so it must carry its own keyword, for example "WHERE
     * isPrint = 0 ORDER BY id DESC". This differs from ChatListDao, which adds AND itself.
     */
    public List<ChatMessageInfo> queryMessages(long userId, String where) {
        String tableName = "z_message_" + userId;
        ensureTable(tableName);
        StringBuffer query = new StringBuffer();
        query.append("SELECT ");
        query.append("id").append(",");
        query.append("img").append(",");
        query.append("paperLength").append(",");
        query.append("timeStamp").append(",");
        query.append("receiveType").append(",");
        query.append("isPrint").append(",");
        query.append("bmpBytes").append(",");
        query.append("imgWidth").append(",");
        query.append("imgHeight").append(",");
        query.append("printId");

        query.append(" FROM ").append(tableName);
        if (!TextUtils.isEmpty(where)) {
            query.append(" ");
            query.append(where);
        }

        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(query.toString(), null);
        } catch (Exception e) {
        }
        List<ChatMessageInfo> listInfo = new ArrayList<ChatMessageInfo>();
        if (cursor == null) {
            return listInfo;
        }

        ChatMessageInfo info;
        while (cursor.moveToNext()) {
            // Values are passed in select-list order, from id at index 0 to printId at index 9.
            info = new ChatMessageInfo(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
                    cursor.getLong(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6),
                    cursor.getInt(7), cursor.getInt(8),
                    cursor.getInt(9));
            listInfo.add(info);
        }
        cursor.close();

        return listInfo;
    }


    /**
     * Collects the z_message_ tables in this user's file, sorted by name. Closing the helper
     * afterwards is allowed because SQLiteOpenHelper reopens on the next get*Database call.
     */
    public ArrayList<String> listTableNames() {
        ArrayList<String> tables = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT name FROM sqlite_master WHERE type='table' order by name");
        Cursor result = dbHelper.getReadableDatabase().rawQuery(sql.toString(), null);
        while (result.moveToNext()) {
            String tableName = result.getString(0);
            if (tableName.startsWith("z_message_")) {
                tables.add(tableName);
                LogUtils.e("TABLE NAME = " + tableName);
            }
        }
        result.close();
        dbHelper.close();
        return tables;
    }

    /**
     * COUNT(*) returns exactly one row, so the loop runs once.
     */
    public int countRows(String tableName) {
        int count = 0;
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(tableName);
        Cursor result = dbHelper.getReadableDatabase().rawQuery(sql.toString(), null);
        while (result.moveToNext()) {
            count = result.getInt(0);
        }
        result.close();
        dbHelper.close();
        return count;
    }

    /**
     * Drops the references without closing the helper. The next getInstance then builds a fresh
     * DAO whose dbName comes from the current login.
     */
    public void release() {
        dbHelper = null;
        instance = null;
    }

    /**
     * 更新保存图片大小
     */
    public void updateSize(long userId, ChatMessageInfo info) {
        if (info == null)
            return;
        String tableName = "z_message_" + userId;
        String sql = "UPDATE " + tableName + " SET imgWidth = " + info.imgWidth
                + ", imgHeight = " + info.imgHeight
                + " WHERE timeStamp = " + info.timeStamp
                + " AND img = ?";

        try {
            dbHelper.getWritableDatabase().execSQL(sql, new Object[]{info.img});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新已打印的信息
     */
    public void updatePrintInfo(long userId, ChatMessageInfo info) {
        // Writes five fields of one row, chosen by info.id.
        String tableName = "z_message_" + userId;
        String sql = "UPDATE " + tableName + " SET receiveType = " + info.receiveType
                + ", isPrint = " + info.isPrint
                + ", paperLength = " + info.paperLength
                + ", imgWidth = " + info.imgWidth
                + ", imgHeight = " + info.imgHeight
                + " WHERE id = " + info.id;

        try {
            dbHelper.getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
        }
    }

    /**
     * 更新消息的接收类型和打印ID
     */
    public void updatePrintId(long userId, long msgId, int printId, int receive) {
        // Sets receiveType and printId on the row whose id is msgId.
        String tableName = "z_message_" + userId;
        String sql = "UPDATE " + tableName + " SET receiveType = " + receive + "," +
                "printId = " + printId + " WHERE id = " + msgId;
        try {
            dbHelper.getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
        }
    }


    /**
     * 根据printId更改数据库中相应数据的打印状态
     */
    public void updatePrintState(int printId, long fromUerId, int state) {
        // Matches by printId, so every row in the table carrying that printId gets the new isPrint
        // state. The finally block closes the helper whether or not the update succeeds.
        String tableName = "z_message_" + fromUerId;
        LogUtils.log("morgan updateChatState2:" + tableName);
        String sql = "UPDATE " + tableName + " SET isPrint = " + state + " WHERE " +
                "printId = " + printId;

        try {
            dbHelper.getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }
}
