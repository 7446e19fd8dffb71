/*
 * Runs account deletion against LocalServer. After signing in, the test confirms the delete dialog
 * and polls until UserManager's login result has userId 0. It then reads the success dialog's
 * message and tries a fresh login, which must be refused with the server's wrong-credentials text.
 */
package cn.lanlavo.international.modules.account.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Deleting the account on the stand-in server signs the user out, and the account can't sign in again. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void deletedAccountIsSignedOutAndRefused() throws Exception {
        local.signIn("ed@example.com", "secret123");
        DeleteAccountActivity screen = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        screen.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // userId 0 marks the signed-out state; until returns false if it gives up waiting, which
        // fails the assert.
        assertTrue(LocalServer.until(() -> UserManager.getInstance().getLoginResult().userId == 0));
        // The latest dialog is now the success notice, not the confirm dialog tapped before.
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.delete_account_success), shadowOf(done).getMessage().toString());

        // tryLogIn returns the server's message, and the same credentials that signed in are now
        // refused.
        assertEquals("Wrong account or password", local.tryLogIn("ed@example.com", "secret123"));
    }
}
