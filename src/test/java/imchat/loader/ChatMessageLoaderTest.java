/*
 * Checks that ChatMessageLoader adds messages from the signed-in user's database to the given list
 * only on the main thread. The test signs in user 42 and stores two messages for receiver 100000.
 * It wraps the list so that each bulk add records its thread, then runs a paged load and a
 * single-message load. It waits for two step reports before checking the list.
 */
package imchat.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.imchat.m.IMChatMessageModel;
import database.DatabaseManager;
import note.listener.UploadProgressListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat screen reads the message list on the main thread, so the loader adds to it there.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageLoaderTest {

    @After
    public void signOut() {
        // Resets the session after each test so that the login saved below does not carry into
        // other tests.
        UserManager.getInstance().saveLoginResult(null);
        UserManager.getInstance().clear();
    }

    @Test
    public void loadedMessagesJoinTheListOnTheMainThread() throws Exception {
        LoginResult user = new LoginResult();
        user.userId = 42;
        UserManager.getInstance().saveLoginResult(user);
        // Switches to the user database after the login is saved; deleteAll then clears older
        // messages so that only the two stored below can be found.
        DatabaseManager.useUserDatabase();
        DataSupport.deleteAll(IMChatMessageModel.class);
        IMChatMessageModel stored = new IMChatMessageModel();
        stored.receiverId = 100000;
        stored.content = "My printer is stuck";
        stored.timeStamp = 1000;
        stored.save();
        IMChatMessageModel sent = new IMChatMessageModel();
        sent.receiverId = 100000;
        sent.content = "It prints again";
        sent.timeStamp = 2000;
        sent.save();
        final List<Thread> changedOn = new ArrayList<>();
        // Only the two addAll methods are overridden, so the thread check covers bulk adds and a
        // plain add would go unrecorded.
        List<IMChatMessageModel> messages = new ArrayList<IMChatMessageModel>() {
            @Override
            public boolean addAll(Collection<? extends IMChatMessageModel> c) {
                changedOn.add(Thread.currentThread());
                return super.addAll(c);
            }

            @Override
            public boolean addAll(int index, Collection<? extends IMChatMessageModel> c) {
                changedOn.add(Thread.currentThread());
                return super.addAll(index, c);
            }
        };
        final List<Integer> steps = new ArrayList<>();
        ChatMessageLoader loader = new ChatMessageLoader(100000, messages, new UploadProgressListener() {
            @Override
            public void onStepChanged(int step) {
                steps.add(step);
            }

            @Override
            public void onRangeChanged(int min, int max) {
            }
        });

        loader.load(1, 2);
        loader.loadSingleMessage(1, 1, 2000);
        // Waits until the listener has seen two step reports before the list is checked.
        assertTrue(LocalServer.until(() -> steps.size() == 2));
        assertEquals(2, messages.size());
        Thread main = Looper.getMainLooper().getThread();
        // The list must hold two entries that both equal the main thread: each load made exactly
        // one bulk add, and both ran on the main looper's thread.
        assertEquals(Collections.nCopies(2, main), changedOn);
    }
}
