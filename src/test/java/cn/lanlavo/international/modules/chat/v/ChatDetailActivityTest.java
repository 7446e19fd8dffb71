/*
 * Exercises ChatDetailActivity against a LocalServer rule that signs accounts in, serves files,
 * and keeps a store whose list and add take an owner id and a table name. Each test seeds messages
 * first, through ChatRepository.saveIncomingPaper or raw SQL, and only then builds the screen with
 * open, because the screen reads its messages from ChatMessageDao when it is created. Assertions
 * then read the adapter, the row views, the DAO and the server store. LocalServer.until polls a
 * condition while asynchronous replies arrive, and settle waits a fixed number of milliseconds.
 */
package cn.lanlavo.international.modules.chat.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import app.chat.ChatRepository;
import app.chatdb.ChatDbHelper;
import app.chatstore.ChatMessageDao;
import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.chat.m.ChatMessageInfo;
import cn.lanlavo.international.modules.chat.m.PaperInfoModel;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat with one friend: a paper's long-press menu deletes it from the chat, and a paper that
 * failed to go out is sent again with its resend button, and a downloaded paper leaves the other
 * unread paper offered for download with its length; cancelling one download leaves the other
 * running, and papers kept in older chat tables keep their length.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDetailActivityTest {

    /**
     * The rule gives every test a fresh LocalServer.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void longPressDeleteRemovesThePaper() throws Exception {
        local.signIn("ana@example.com", "secret123");
        // Saves one paper for friend 7 whose picture is served by the local server, with a length
        // of 30 and already marked as sent.
        new ChatRepository().saveIncomingPaper(7, new PaperInfoModel(local.server().base() + "/catalogue/blue.png", 30), 12, ChatMessageInfo.MSG_TYPE_SEND_SUCCESS);
        ChatDetailActivity chat = open(7);
        RecyclerView messages = chat.findViewById(R.id.rv_chat_detail);
        assertEquals(1, messages.getAdapter().getItemCount());
        // the paper is long-pressed once it shows
        assertTrue(LocalServer.until(() -> ((ImageView) messages.getChildAt(0).findViewById(R.id.iv_paper)).getDrawable() != null));

        // The long press opens a popup. Its content view's third child is the delete entry, so
        // this test depends on the order of the menu's items.
        messages.getChildAt(0).findViewById(R.id.iv_paper).performLongClick();
        ViewGroup menu = (ViewGroup) shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView();
        menu.getChildAt(2).performClick();
        assertEquals(0, messages.getAdapter().getItemCount());
        // Deleting removes the stored row as well as the visible one.
        assertEquals(0, ChatMessageDao.getInstance(BaseApplication.getInstance()).listMessages(7).size());
    }

    @Test
    public void failedPaperIsSentAgain() throws Exception {
        local.addAccount("ben@example.com", "secret123");
        // ben's id is read from the account table before the second account signs in.
        long ben = local.server().store().list(0, "account").get(0).get("userId").getAsLong();
        local.signIn("ana@example.com", "secret123");
        JsonObject friend = new JsonObject();
        friend.addProperty("userFriendId", ben);
        // Records ben as a friend of the signed-in account in the store's friend table.
        local.server().store().add(UserManager.getInstance().getLoginResult().userId, "friend", "friendId", friend);
        // The paper starts in the failed state, so its row shows the resend button.
        new ChatRepository().saveIncomingPaper(ben, new PaperInfoModel("paper.png", 30), 0, ChatMessageInfo.MSG_TYPE_SEND_FAIL);
        ChatDetailActivity chat = open(ben);
        RecyclerView messages = chat.findViewById(R.id.rv_chat_detail);

        messages.getChildAt(0).findViewById(R.id.imgV_send_again).performClick();
        // Resending adds exactly one entry to ben's printWait table, and until waits for it.
        assertTrue(LocalServer.until(() -> local.server().store().list(ben, "printWait").size() == 1));
        assertTrue(LocalServer.until(() -> messages.getChildAt(0).findViewById(R.id.imgV_send_again).getVisibility() == View.GONE));
        ChatMessageInfo sent = ChatMessageDao.getInstance(BaseApplication.getInstance()).listMessages(ben).get(0);
        assertEquals(ChatMessageInfo.MSG_TYPE_SEND_SUCCESS, sent.receiveType);
        // The printId the server assigned is written back onto the local message.
        assertEquals(local.server().store().list(ben, "printWait").get(0).get("printId").getAsInt(), sent.printId);
    }

    @Test
    public void downloadedPaperLeavesTheOtherOffered() throws Exception {
        RecyclerView messages = twoUnreadPapers();

        // Tapping the unread area starts downloading the first paper. The wait covers both the
        // view type change to 1 and the end of any pending layout, so child 1 is bound before it
        // is read.
        messages.getChildAt(0).findViewById(R.id.layout_unread).performClick();
        assertTrue(LocalServer.until(() -> messages.getAdapter().getItemViewType(0) == 1 && !messages.isLayoutRequested()));
        // The second paper is still offered: its length shows as "35CM" from the 35 it was saved
        // with, its cancel button is gone, and its progress bar is hidden.
        View other = messages.getChildAt(1);
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_paper_length).getVisibility());
        assertEquals("35CM", ((TextView) other.findViewById(R.id.tv_paper_length)).getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.INVISIBLE, other.findViewById(R.id.pb_download).getVisibility());
    }

    @Test
    public void cancellingOneDownloadLeavesTheOtherRunning() throws Exception {
        RecyclerView messages = twoUnreadPapers();

        // Both downloads are started before the first one is cancelled.
        messages.getChildAt(0).findViewById(R.id.layout_unread).performClick();
        messages.getChildAt(1).findViewById(R.id.layout_unread).performClick();
        messages.getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        assertTrue(LocalServer.until(() -> messages.getAdapter().getItemViewType(1) == 1));
        // The 300 ms wait gives the cancelled download time to change its row if it were still
        // running. Row 0 must then have view type 2.
        LocalServer.settle(300);
        assertEquals(2, messages.getAdapter().getItemViewType(0));
    }

    @Test
    public void papersInOlderChatTablesKeepTheirLength() throws Exception {
        local.signIn("ana@example.com", "secret123");
        // Opens the database under the DAO's own name at version 1, so that tables in older column
        // layouts can be created directly.
        SQLiteDatabase db = new ChatDbHelper(BaseApplication.getInstance(), ChatMessageDao.getInstance(BaseApplication.getInstance()).dbName, null, 1).getWritableDatabase();
        // a table from before the picture size columns, and one from before the print id column
        db.execSQL("CREATE TABLE z_message_7 (id INTEGER PRIMARY KEY AUTOINCREMENT, img TEXT, paperLength INTEGER, timeStamp TEXT, receiveType INTEGER, isPrint INTEGER, bmpBytes BLOB)");
        // This table has the picture size columns but no print id column.
        db.execSQL("CREATE TABLE z_message_8 (id INTEGER PRIMARY KEY AUTOINCREMENT, img TEXT, paperLength INTEGER, timeStamp TEXT, receiveType INTEGER, isPrint INTEGER, bmpBytes BLOB, imgWidth INTEGER, imgHeight INTEGER)");
        for (String table : new String[]{"z_message_7", "z_message_8"}) {
            // Only the original columns are filled, with a length of 35 and receiveType 1;
            // bmpBytes and the size columns stay null.
            db.execSQL("INSERT INTO " + table + " (img, paperLength, timeStamp, receiveType, isPrint) VALUES ('paper.png', 35, '1000', 1, 0)");
        }
        // Closing this handle before the screen opens leaves the DAO to open its own.
        db.close();

        // The tables are named z_message_ plus the friend id, so friends 7 and 8 read the two
        // older tables.
        for (long friend : new long[]{7, 8}) {
            RecyclerView messages = open(friend).findViewById(R.id.rv_chat_detail);
            // Both table layouts must still give the paper's length as "35CM".
            assertEquals("35CM", ((TextView) messages.getChildAt(0).findViewById(R.id.tv_paper_length)).getText().toString());
        }
    }

    /** Ana's chat with friend 7, holding two received papers not yet downloaded. */
    private RecyclerView twoUnreadPapers() throws Exception {
        local.signIn("ana@example.com", "secret123");
        // Location permission is granted before the screen is built, so the download taps run with
        // it held.
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ChatRepository chats = new ChatRepository();
        chats.saveIncomingPaper(7, new PaperInfoModel(local.server().base() + "/catalogue/blue.png", 35), 12, ChatMessageInfo.MSG_TYPE_RECEIVE);
        chats.saveIncomingPaper(7, new PaperInfoModel(local.server().base() + "/catalogue/green.png", 35), 13, ChatMessageInfo.MSG_TYPE_RECEIVE);
        return open(7).findViewById(R.id.rv_chat_detail);
    }

    /**
     * The screen reads its friend from the "getAllMyFriendsResponse" extra. Only the user id
     * varies between tests.
     */
    private static ChatDetailActivity open(long friendUserId) {
        FriendsDetailInfo friend = new FriendsDetailInfo();
        friend.userId = friendUserId;
        friend.nickName = "Bo";
        Intent intent = new Intent(BaseApplication.getInstance(), ChatDetailActivity.class).putExtra("getAllMyFriendsResponse", friend);
        return Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
    }
}
