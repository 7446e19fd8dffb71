/*
 * Checks that the Me tab's sign-in button opens the sign-in dialog a second time after the first
 * dialog was cancelled. tapSignIn clicks the button and drains the main screen's started
 * activities until it finds the dialog. The test closes the first dialog, feeds its cancel result
 * back to the main screen and taps again. The After method resets the static LoginManager2 flag so
 * later tests begin with no dialog marked as shown.
 */
package cn.lanlavo.international.modules.main.v;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.login.v.LoginDialogActivity;
import login.manager.LoginManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Me tab's sign-in button opens the sign-in dialog, again after the user closed it once. */
@RunWith(RobolectricTestRunner.class)
public class MeTabSignInTest {

    /**
     * Runs even after a failure, so the static flag never leaks into another test.
     */
    @After
    public void forgetTheDialog() {
        LoginManager2.loginDialogShown = false;
    }

    /**
     * Returns the dialog's intent, or null when no started activity is the dialog.
     */
    private static Intent tapSignIn(MainActivity main) {
        main.findViewById(R.id.btn_to_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the main screen may start screens of its own; the dialog is the one asked for here
        Intent started;
        // Each call takes the next started activity off the queue, so the loop skips other screens
        // and ends on null.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            // An intent with no component is skipped rather than dereferenced.
            if (started.getComponent() != null
                    && LoginDialogActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void signInDialogOpensAgainAfterItWasClosed() {
        UserManager.getInstance().clear();
        // Built signed out, since the user was cleared on the line before.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Switches to the Me tab, where the sign-in button lives.
        main.findViewById(R.id.mtnv_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent first = tapSignIn(main);
        assertNotNull("the dialog opens", first);
        ActivityController<LoginDialogActivity> dialog = Robolectric.buildActivity(LoginDialogActivity.class, first).setup();
        // Cancels through the dialog's own button, as the user would.
        dialog.get().findViewById(R.id.tv_login_dialog_cancel).performClick();
        // Takes the dialog through its full shutdown before the result is delivered.
        dialog.pause().stop().destroy();
        // Hands the cancel result to the main screen as the return from the dialog it asked for.
        shadowOf(main).receiveResult(first, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The second tap must open the dialog again, not be held back by the first.
        Intent second = tapSignIn(main);
        assertNotNull("the dialog opens again", second);
    }
}
