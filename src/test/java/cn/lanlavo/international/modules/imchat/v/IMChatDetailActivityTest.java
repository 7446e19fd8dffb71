/*
 * Checks the chat detail screen under Robolectric with a local server rule on two paths. Messages
 * already saved in the message table are read back and bound into the RecyclerView, each on the
 * side its display type picks. A message sent just before the screen finishes still ends up saved
 * with the success state. Each test starts signed in as user 42 with the message table emptied,
 * and the @After hook clears the session so no login carries into the next test.
 */
package cn.lanlavo.international.modules.imchat.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.imchat.m.IMChatMessageModel;
import database.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat with the team account, opened as a friend's profile or the chat list opens it, shows
 * the stored messages with their words on their side; a message sent as the chat closes is
 * stored as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class IMChatDetailActivityTest {

    /**
     * The rule provides a local server for each test; the second test signs in through it.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    @Before
    public void signedIn() {
        LoginResult user = new LoginResult();
        user.userId = 42;
        UserManager.getInstance().saveLoginResult(user);
        // useUserDatabase runs after the login result is saved, so user 42 is already in the
        // session when it is called. deleteAll then empties the message table, so only rows a test
        // saves itself can appear.
        DatabaseManager.useUserDatabase();
        DataSupport.deleteAll(IMChatMessageModel.class);
    }

    @After
    public void signOut() {
        // Saving a null login and then calling clear() leaves no session behind; the second test
        // also calls this itself before it signs in.
        UserManager.getInstance().saveLoginResult(null);
        UserManager.getInstance().clear();
    }

    @Test
    public void storedMessagesShowTheirWords() throws Exception {
        IMChatMessageModel mine = new IMChatMessageModel();
        // Both messages use receiver 100000, the same id the intent's friend carries below, so
        // they belong to the conversation being opened.
        mine.receiverId = 100000;
        mine.displayType = IMChatMessageModel.MSG_TYPE_RIGHT;
        mine.content = "My printer is stuck";
        // The timestamps 1000 and 1001 order the messages; the asserts expect the earlier
        // right-side message at row 0 and the reply at row 1.
        mine.timeStamp = 1000;
        mine.msgState = IMChatMessageModel.MSG_STATE_SUCCESS;
        mine.save();
        IMChatMessageModel reply = new IMChatMessageModel();
        reply.receiverId = 100000;
        reply.displayType = IMChatMessageModel.MSG_TYPE_LEFT;
        reply.content = "Open the cover and close it again";
        reply.timeStamp = 1001;
        reply.save();
        FriendsDetailInfo team = new FriendsDetailInfo();
        team.userId = 100000;
        // The friend is passed under the "getAllMyFriendsResponse" extra, which is the key this
        // screen is opened with here.
        Intent intent = new Intent(BaseApplication.getInstance(), IMChatDetailActivity.class)
                .putExtra("getAllMyFriendsResponse", team);

        IMChatDetailActivity chat = Robolectric.buildActivity(IMChatDetailActivity.class, intent).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_im_chat);
        // Binding may finish after setup() returns, so the child count is polled; a count of two
        // means both stored rows were bound.
        assertTrue(LocalServer.until(() -> messages.getChildCount() == 2));
        // Each text is read from the content view for its own side, so a message bound to the
        // wrong side would have no such view to read.
        assertEquals("My printer is stuck",
                ((TextView) messages.getChildAt(0).findViewById(R.id.tv_content_chat_right)).getText().toString());
        assertEquals("Open the cover and close it again",
                ((TextView) messages.getChildAt(1).findViewById(R.id.tv_content_chat_left)).getText().toString());
    }

    @Test
    public void messageSentAsTheChatClosesIsStoredAsSent() throws Exception {
        // The @Before user is signed out first so the login goes through the local server instead.
        // The table is emptied again after sign-in, so the first row found later can only be the
        // message sent here.
        signOut();
        local.signIn("ana@example.com", "secret123");
        DataSupport.deleteAll(IMChatMessageModel.class);
        IMChatDetailActivity chat = Robolectric.buildActivity(IMChatDetailActivity.class).setup().get();

        ((EditText) chat.findViewById(R.id.edt_chat_bottom)).setText("Is my paper on its way?");
        chat.findViewById(R.id.iv_chat_bottom_send).performClick();
        // The screen finishes straight after the send click, so the test checks that the send
        // completes and is stored even while the screen is closing.
        chat.finish();
        assertTrue(LocalServer.until(() -> {
            // findFirst is enough because the table was empty. The poll passes only once the row
            // exists and its state is success, not as soon as it is saved.
            IMChatMessageModel sent = DataSupport.findFirst(IMChatMessageModel.class);
            return sent != null && sent.msgState == IMChatMessageModel.MSG_STATE_SUCCESS;
        }));
    }
}
