/*
 * Tests the account and security screens with a user saved in UserManager who has a phone number
 * but no email. The @Before method saves that user and the @After method removes it, so no user
 * leaks into the next test. The first test reads the rows and taps each one to see which screen
 * starts. The second confirms deletion without the LocalServer rule and polls for a toast.
 */
package cn.lanlavo.international.modules.account.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Account and security: the screen offers to bind what the account lacks and to change what it
 * has, and deleting the account asks first and, when the server can't be reached, shows why and
 * keeps the user signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    @Before
    public void signedInWithAPhoneOnly() {
        // Only userId, nickName and mobile are set; with no email the email row offers binding
        // instead of changing.
        LoginResult user = new LoginResult();
        user.userId = 42;
        user.nickName = "Ana";
        user.mobile = "13800138000";
        UserManager.getInstance().saveLoginResult(user);
    }

    @After
    public void signOut() {
        // Saving null and then clearing leaves no user behind for the next test.
        UserManager.getInstance().saveLoginResult(null);
        UserManager.getInstance().clear();
    }

    @Test
    public void phoneIsChangedAndEmailIsBoundWithoutAPasswordRow() {
        AccountSecurityActivity screen = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();

        // The phone number is present, so its row offers to change it and shows the number.
        assertEquals(screen.getString(R.string.modify_phone_number), ((TextView) screen.findViewById(R.id.txt_phone_tip)).getText().toString());
        assertEquals("13800138000", ((TextView) screen.findViewById(R.id.txt_show_phone)).getText().toString());
        assertEquals(screen.getString(R.string.bind_email_address), ((TextView) screen.findViewById(R.id.txt_email_tip)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_edit_pwd).getVisibility());

        screen.findViewById(R.id.ll_edit_email).performClick();
        // getNextStartedActivity consumes each intent, so each assert sees only the start caused
        // by the click just before it.
        assertEquals(MatchEmailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.ll_edit_phone).performClick();
        assertEquals(VerifyOldAccountActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.ll_delete_account).performClick();
        assertEquals(DeleteAccountActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingWithoutAServerShowsTheErrorAndKeepsTheAccount() throws Exception {
        DeleteAccountActivity screen = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        assertEquals("Ana", ((TextView) screen.findViewById(R.id.tv_account)).getText().toString());

        screen.findViewById(R.id.tv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 500 times at 10 ms, about five seconds, draining the looper each round until
        // any toast appears.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotNull(ShadowToast.getTextOfLatestToast());
        // With no server reachable, the toast must not be the success text.
        assertNotEquals(screen.getString(R.string.delete_account_success), ShadowToast.getTextOfLatestToast());
        assertTrue(UserManager.getInstance().isLoggedIn());
        // The assert after clear shows that clear keeps the saved login result, so the failed
        // delete leaves user 42 in place.
        UserManager.getInstance().clear();
        assertEquals(42, UserManager.getInstance().getLoginResult().userId);
    }
}
