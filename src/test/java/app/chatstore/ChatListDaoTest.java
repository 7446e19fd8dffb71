/*
 * Drives ChatListDao through saves and marks for one conversation and reads the unread column
 * straight from the chat_list table after each step, so the stored count is checked rather than
 * any value the DAO returns.
 */
package app.chatstore;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import cn.lanlavo.international.db.ormlite.OrmLiteDatabaseHelper;
import cn.lanlavo.international.modules.chat.m.ChatLogTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Chat list unread counts: each saved message adds one, -2 marks the chat, a save after the mark
 * counts from zero, -1 clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListDaoTest {

    /**
     * Every message has sender 7 and receiver 9, so all steps act on one chat_list row; only the
     * time changes.
     */
    private static ChatLogTable chat(long time) {
        ChatLogTable table = new ChatLogTable();
        table.fromUserId = 7;
        table.subscriptionId = 0;
        table.toUserId = 9;
        table.chatTime = time;
        return table;
    }

    private static int unread() {
        try (Cursor c = OrmLiteDatabaseHelper.getHelper().getReadableDatabase().rawQuery(
                "SELECT unReadCount FROM chat_list WHERE fromUserId = ? AND toUserID = ?", new String[]{"7", "9"})) {
            // moveToFirst assumes that row exists; the query binds the same 7 and 9 that chat()
            // sets.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void unreadCountFollowsSavesMarksAndClears() {
        ChatListDao dao = new ChatListDao();
        dao.saveChat(chat(100));
        assertEquals(1, unread());
        dao.saveChat(chat(200));
        assertEquals(2, unread());
        dao.upsertChat(chat(0), -2);
        assertEquals(-2, unread());
        dao.saveChat(chat(300));
        // Worked sequence: 1, 2, then the mark stores -2, and the next save counts from zero,
        // giving 1 rather than -1.
        assertEquals(1, unread());
        dao.upsertChat(chat(0), -1);
        assertEquals(0, unread());
    }
}
