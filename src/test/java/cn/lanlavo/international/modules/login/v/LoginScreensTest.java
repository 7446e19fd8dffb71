/*
 * Covers the sign-in screens without a server: the input check on LoginActivity, LoginGate
 * starting LoginDialogActivity for a caller that needs an account, and the dialog's two buttons.
 * The gate test plays the round trip by hand because Robolectric does not run started activities.
 * It captures the intent, builds the dialog from it, presses cancel and feeds the cancelled result
 * back to the caller so that the listener is called.
 */
package cn.lanlavo.international.modules.login.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import cn.lanlavo.international.R;

import java.util.ArrayList;
import java.util.List;

import app.login2.LoginListener;
import login.gate.LoginGate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in: the sign-in screen checks its input before anything is sent, and a screen that
 * needs an account reaches it through LoginGate and the sign-in dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Test
    public void emptyPasswordShowsTheErrorAndSendsNothing() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.et_login_account)).setText("someone@example.com");

        // Only the account is filled in; the password field stays empty.
        screen.findViewById(R.id.tv_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The toast text is compared with the string resource, so the check does not depend on the
        // locale.
        assertEquals(screen.getString(R.string.pls_input_correct_account), ShadowToast.getTextOfLatestToast());
        // The progress shown before a request goes out never appeared.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void gateOpensTheSignInDialogAndACancelReachesTheListener() {
        // A plain FragmentActivity serves as the caller; it starts the dialog and later receives
        // its result.
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> outcome = new ArrayList<>();
        // The listener appends one word per callback, so the test can assert which callback ran
        // first.
        new LoginGate(caller).requireLogin(true, new LoginListener() {
            @Override
            public void onLogin() {
                outcome.add("login");
            }

            @Override
            public boolean needShowLoginDialogIfLogout() {
                return false;
            }

            @Override
            public void onLogout() {
                outcome.add("logout");
            }

            @Override
            public void onCancel() {
                outcome.add("cancel");
            }
        });
        // requireLogin starts LoginDialogActivity straight away, before any result comes back.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LoginDialogActivity.class.getName(), started.getComponent().getClassName());

        LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class, started).setup().get();
        dialog.findViewById(R.id.tv_login_dialog_cancel).performClick();
        // Cancel finishes the dialog and sets RESULT_CANCELED.
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());

        // Delivering the dialog's result to the caller is what routes the cancel to onCancel.
        shadowOf(caller).receiveResult(started, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", outcome.get(0));
    }

    @Test
    public void signInDialogOkOpensTheSignInScreen() {
        // needShowDialog is set, and nothing is started until a button is pressed.
        Intent intent = new Intent().putExtra("needShowDialog", true);
        LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class, intent).setup().get();
        assertNull(shadowOf(dialog).getNextStartedActivity());
        dialog.findViewById(R.id.tv_login_dialog_ok).performClick();
        Intent started = shadowOf(dialog).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // OK starts LoginActivity but, unlike cancel, leaves the dialog open.
        assertFalse(dialog.isFinishing());
    }
}
