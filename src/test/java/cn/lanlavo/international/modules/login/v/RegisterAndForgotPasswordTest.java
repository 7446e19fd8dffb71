/*
 * Checks the register and forgot-password forms with no server reachable. Bad input must be
 * refused locally with a toast. Good input must reach the network and come back as a different
 * toast, while the captcha WebView stays GONE. The register screen holds one BindAccountFragment
 * per account style, which page finds: style 0 is the email form and style 1 the phone form. Tests
 * that send a request use waitForToast, because the failure toast arrives later from the failed
 * request.
 */
package cn.lanlavo.international.modules.login.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering and resetting a password: each form refuses an account it can't use before
 * anything is sent, and a usable account goes to the server, whose failure (no server here)
 * comes back as a message while the captcha page stays closed.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndForgotPasswordTest {

    /**
     * The app country decides the phone page's starting calling code, so each test begins from a
     * country the table holds.
     */
    @Before
    public void knownCountry() {
        PreferenceUtils.setAppNational("CN");
    }

    /**
     * Finds the fragment whose BINDING_ACCOUNT_STYLE argument matches. Every BindAccountFragment
     * is expected to have arguments, and a missing page fails with an assertion naming the style.
     */
    private static View page(ARegisterActivity screen, int style) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof BindAccountFragment && f.getArguments().getInt("BINDING_ACCOUNT_STYLE") == style) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + style);
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about five seconds, and runs main-looper tasks
     * each time so a posted toast gets shown. Returns null if no toast appeared.
     */
    private static String waitForToast() throws InterruptedException {
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerRefusesAMalformedEmail() {
        ARegisterActivity screen = Robolectric.buildActivity(ARegisterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Style 0 is the email page. The address below has no @, so the form must reject it.
        View email = page(screen, 0);
        ((EditText) email.findViewById(R.id.edt_account_email)).setText("someone.example.com");
        email.findViewById(R.id.tv_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The address is refused before anything is sent, so the captcha page never opens.
        assertEquals(screen.getString(R.string.pls_check_mail_address), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.webview).getVisibility());
    }

    @Test
    public void registerPhonePageStartsWithTheAppCountryCallingCode() {
        ARegisterActivity screen = Robolectric.buildActivity(ARegisterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With CN set, the phone page starts at calling code 86.
        assertEquals("86", ((TextView) page(screen, 1).findViewById(R.id.tv_account_mobile)).getText().toString());

        // A country the table doesn't hold falls back to the default row.
        PreferenceUtils.setAppNational("ZZ");
        // The screen is built again so the new country is read. ZZ is not in the table, so the
        // default row gives 1.
        screen = Robolectric.buildActivity(ARegisterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ((TextView) page(screen, 1).findViewById(R.id.tv_account_mobile)).getText().toString());
    }

    @Test
    public void registerSendsAGoodEmailAndShowsTheServerError() throws Exception {
        ARegisterActivity screen = Robolectric.buildActivity(ARegisterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View email = page(screen, 0);
        ((EditText) email.findViewById(R.id.edt_account_email)).setText("someone@example.com");
        email.findViewById(R.id.tv_next_step).performClick();

        // The request fails for lack of a server. Any message that differs from the local email
        // refusal shows the address passed the check.
        String shown = waitForToast();
        assertNotNull(shown);
        assertNotEquals(screen.getString(R.string.pls_check_mail_address), shown);
        assertEquals(View.GONE, screen.findViewById(R.id.webview).getVisibility());
    }

    @Test
    public void registerShowsTheServerErrorAfterTheScreenTurns() throws Exception {
        ActivityController<ARegisterActivity> controller = Robolectric.buildActivity(ARegisterActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity as a rotation would. The new instance's page
        // is used, and a request started there must still deliver its error toast.
        ARegisterActivity screen = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        View email = page(screen, 0);
        ((EditText) email.findViewById(R.id.edt_account_email)).setText("someone@example.com");
        email.findViewById(R.id.tv_next_step).performClick();

        assertNotNull(waitForToast());
    }

    @Test
    public void forgotPasswordRefusesAShortAccountAndClosesItsProgress() throws Exception {
        AForgotPwdActivity screen = Robolectric.buildActivity(AForgotPwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_account)).setText("ab");
        // Two characters are too short for the account check.
        screen.findViewById(R.id.tv_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.pls_input_correct_account), ShadowToast.getTextOfLatestToast());
        // The progress shown on Next can't be cancelled by the user: it must not stay up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.webview).getVisibility());
    }

    @Test
    public void forgotPasswordSendsAPhoneNumberAndShowsTheServerError() throws Exception {
        AForgotPwdActivity screen = Robolectric.buildActivity(AForgotPwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_account)).setText("13800138000");
        // An eleven-digit number passes the local check and is sent.
        screen.findViewById(R.id.tv_next_step).performClick();

        String shown = waitForToast();
        assertNotNull(shown);
        // Any message other than the local refusal shows the number got past the check.
        assertNotEquals(screen.getString(R.string.pls_input_correct_account), shown);
        assertEquals(View.GONE, screen.findViewById(R.id.webview).getVisibility());
    }
}
