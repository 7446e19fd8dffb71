/*
 * Tests the mailbox screens with a user held only in memory and no local server. A Before method
 * saves a user with id 42, selects the user database and empties the stored prints; an After
 * method signs out again. One test waits for the share list's loading dialog to close when nothing
 * answers. The other stores prints for two shares and opens the page of one of them.
 */
package cn.lanlavo.international.modules.mailbox.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import database.DatabaseManager;
import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.mailbox.m.GetSharesResult;
import cn.lanlavo.international.modules.mailbox.m.MailBoxChatList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The share print box: its list of shares closes its loading when the server can't be reached,
 * and a share's page lists the prints stored for that share only.
 */
@RunWith(RobolectricTestRunner.class)
public class MailBoxTest {

    /**
     * Runs before each test, so both tests see user 42 and an empty print table.
     */
    @Before
    public void signedIn() {
        LoginResult user = new LoginResult();
        // Prints are stored with toUserId 42 below, so this id must match them.
        user.userId = 42;
        UserManager.getInstance().saveLoginResult(user);
        // Selected before deleteAll, so the clean-up and the later saves hit the user's database.
        DatabaseManager.useUserDatabase();
        DataSupport.deleteAll(MailBoxChatList.class);
    }

    /**
     * Undoes the saved user after each test, so later test classes do not start signed in.
     */
    @After
    public void signOut() {
        UserManager.getInstance().saveLoginResult(null);
        UserManager.getInstance().clear();
    }

    @Test
    public void sharesListClosesItsLoadingWithoutAServer() throws Exception {
        // No LocalServer rule here, so the share request can only fail.
        MailBoxActivity screen = Robolectric.buildActivity(MailBoxActivity.class).setup().get();
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
        // ending early once the latest dialog has closed.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The loading dialog must be closed even though the request failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView shares = screen.findViewById(R.id.swipeRecyclerView);
        // A failed load lists no shares.
        assertEquals(0, shares.getAdapter().getItemCount());
        // The mask view is hidden once loading ends.
        assertEquals(View.GONE, screen.findViewById(R.id.view_mask).getVisibility());
    }

    /**
     * Saves one print for a share; the time stamp 1000 plus the content id keeps each print's time
     * distinct.
     */
    private static void storePrint(int shareId, int contentId) {
        MailBoxChatList print = new MailBoxChatList();
        print.setShareId(shareId);
        print.setContentId(contentId);
        print.setToUserId(42);
        print.setTimeStamp(1000 + contentId);
        print.save();
    }

    @Test
    public void sharePageListsThePrintsOfThatShare() throws Exception {
        // Two prints belong to share 3 and one to share 4, so a page that ignored the share id
        // would list three.
        storePrint(3, 1);
        storePrint(3, 2);
        storePrint(4, 3);
        GetSharesResult share = new GetSharesResult();
        share.setShareId(3);
        share.setShareType(7);
        // The share and its list position travel as extras under these keys.
        Intent intent = new Intent().putExtra("mail_box_list", share).putExtra("mail_box_list_position", 0);

        MailBoxChatActivity screen = Robolectric.buildActivity(MailBoxChatActivity.class, intent).setup().get();
        RecyclerView prints = screen.findViewById(R.id.recy_chat_list);
        // Polls up to 300 times at 10 ms until two prints are listed, since the prints are loaded
        // off the first layout pass.
        for (int i = 0; i < 300 && prints.getAdapter().getItemCount() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly the two prints of share 3; the one of share 4 is left out.
        assertEquals(2, prints.getAdapter().getItemCount());
    }
}
