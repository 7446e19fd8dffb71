/*
 * Drives the whole account flow through real screens against LocalServer. Each step starts the
 * next activity, and next builds it from the captured intent. The captcha WebView is answered by
 * calling getData on its jsBridge with a solved result, and the check code is read from the server
 * store and typed digit by digit. Results are passed back by hand with receiveResult, from the
 * password screen to verify, to register and then to login. The second test seeds an account,
 * resets its password and then signs in through local.logIn with the new one.
 */
package cn.lanlavo.international.modules.login.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import java.util.List;

import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.main.v.MainActivity;
import cn.lanlavo.international.widget.VerificationCodeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Against the stand-in server: a new account is registered with the check code the server
 * "sent", a wrong password is refused with the server's message, the right one signs in, and the
 * Me tab shows the account; a forgotten password is reset with the check code.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void registeredAccountSignsInAndShowsOnTheMeTab() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_register).performClick();
        // The register button starts ARegisterActivity, which next builds from that intent.
        ARegisterActivity register = (ARegisterActivity) next(login);

        View emailPage = emailPage(register);
        ((EditText) emailPage.findViewById(R.id.edt_account_email)).setText("ana@example.com");
        emailPage.findViewById(R.id.tv_next_step).performClick();
        WebView captcha = register.findViewById(R.id.webview);
        // Next on a well-formed address shows the captcha once the server has answered.
        assertTrue(LocalServer.until(() -> captcha.getVisibility() == View.VISIBLE));
        // the captcha page reports a solved challenge
        Object bridge = shadowOf(captcha).getJavascriptInterface("jsBridge");
        // getData is called by reflection on the registered bridge object. The JSON with ret 0,
        // randstr and ticket is passed in as the captcha page's answer.
        bridge.getClass().getMethod("getData", String.class).invoke(bridge, "{\"ret\":0,\"randstr\":\"r\",\"ticket\":\"t\"}");
        assertTrue(LocalServer.until(() -> shadowOf(register).peekNextStartedActivity() != null));
        AVerifyCodeActivity verify = (AVerifyCodeActivity) next(register);

        // Types the code the server stored for this request; lastCheckCode takes the final entry
        // of the store's list.
        typeCode(verify);
        assertTrue(LocalServer.until(() -> shadowOf(verify).peekNextStartedActivity() != null));
        AInputPwdActivity password = (AInputPwdActivity) next(verify);
        ((EditText) password.findViewById(R.id.edt_pwd)).setText("secret123");
        password.findViewById(R.id.tv_reg_success).performClick();
        assertTrue(LocalServer.until(password::isFinishing));
        Intent account = shadowOf(password).getResultIntent();
        // Result code 49 carries the account back one screen at a time: password to verify, verify
        // to register, then register's own result to login, which fills in the account field.
        shadowOf(verify).receiveResult(password.getIntent(), 49, account);
        shadowOf(register).receiveResult(verify.getIntent(), 49, account);
        shadowOf(login).receiveResult(register.getIntent(), 49, shadowOf(register).getResultIntent());
        EditText accountEdit = login.findViewById(R.id.et_login_account);
        assertEquals("ana@example.com", accountEdit.getText().toString());

        EditText passwordEdit = login.findViewById(R.id.et_login_password);
        passwordEdit.setText("wrong-pass");
        login.findViewById(R.id.tv_login).performClick();
        // A wrong password shows the server's message and clears the password field.
        assertTrue(LocalServer.until(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, passwordEdit.length());

        passwordEdit.setText("secret123");
        login.findViewById(R.id.tv_login).performClick();
        // The right password finishes the login screen with RESULT_OK.
        assertTrue(LocalServer.until(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mtnv_profile).performClick();
        // Gives the Me tab time to finish its work before its views are read.
        LocalServer.settle(200);
        // The name shown matches the part of the registered address before the @.
        assertEquals("ana", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_person_info_title).getVisibility());
        // The session's login result carries a 16-character aesKey.
        assertTrue(UserManager.getInstance().getLoginResult().aesKey.length() == 16);
    }

    @Test
    public void forgottenPasswordIsResetWithTheCheckCode() throws Exception {
        // Seeds an existing account so the reset has a password to replace.
        local.addAccount("bo@example.com", "oldpass123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_forgot_pwd).performClick();
        AForgotPwdActivity forgot = (AForgotPwdActivity) next(login);
        ((EditText) forgot.findViewById(R.id.edt_account)).setText("bo@example.com");
        forgot.findViewById(R.id.tv_next_step).performClick();
        WebView captcha = forgot.findViewById(R.id.webview);
        assertTrue(LocalServer.until(() -> captcha.getVisibility() == View.VISIBLE));
        Object bridge = shadowOf(captcha).getJavascriptInterface("jsBridge");
        bridge.getClass().getMethod("getData", String.class).invoke(bridge, "{\"ret\":0,\"randstr\":\"r\",\"ticket\":\"t\"}");
        assertTrue(LocalServer.until(() -> shadowOf(forgot).peekNextStartedActivity() != null));
        AVerifyCodeActivity verify = (AVerifyCodeActivity) next(forgot);
        typeCode(verify);
        assertTrue(LocalServer.until(() -> shadowOf(verify).peekNextStartedActivity() != null));
        AInputPwdActivity password = (AInputPwdActivity) next(verify);
        ((EditText) password.findViewById(R.id.edt_pwd)).setText("newpass123");
        password.findViewById(R.id.tv_reg_success).performClick();
        assertTrue(LocalServer.until(password::isFinishing));
        // The password screen ends with 49 here as well, the same code the register flow passes
        // back.
        assertEquals(49, shadowOf(password).getResultCode());

        // Signing in with the new password shows the reset was stored, and the session then holds
        // the account's email.
        local.logIn("bo@example.com", "newpass123");
        assertEquals("bo@example.com", UserManager.getInstance().getLoginResult().email);
    }

    private void typeCode(AVerifyCodeActivity verify) {
        // getEditFoncusView is asked again for every digit, so each digit goes to whichever box
        // the view reports at that moment.
        VerificationCodeView codeView = verify.findViewById(R.id.verifycode_view);
        for (char digit : lastCheckCode().toCharArray()) {
            ((EditText) codeView.getEditFoncusView()).setText(String.valueOf(digit));
        }
    }

    private String lastCheckCode() {
        // Reads the checkCode entries from the server store and returns the last entry's code
        // field. It fails if no code was stored.
        List<JsonObject> codes = local.server().store().list(0, "checkCode");
        return codes.get(codes.size() - 1).get("code").getAsString();
    }

    private static Activity next(Activity from) throws Exception {
        // Takes the started intent off the queue and builds the activity class it names through
        // setup. It fails with an exception if nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    private static View emailPage(FragmentActivity register) {
        // Works like the register test's page helper but skips fragments without arguments; style
        // 0 is the email page.
        for (Fragment page : register.getSupportFragmentManager().getFragments()) {
            if (page.getArguments() != null && page.getArguments().getInt("BINDING_ACCOUNT_STYLE") == 0) {
                return page.getView();
            }
        }
        throw new AssertionError("no e-mail page");
    }
}
