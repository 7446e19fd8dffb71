/*
 * Follows each sign-in from its start to its outcome. The login buttons, or ShareLoginHelper,
 * start MbOAuthActivity with a platform extra. The test builds that activity from the captured
 * intent and checks what it starts next or how it ends. Robolectric only records started
 * activities, so results are fed back by hand with receiveResult. The Facebook test needs the
 * SDK's init provider started first, and forgetTheFacebookSdk resets the SDK's static flags after
 * every test so one test's setup does not reach the next.
 */
package com.lanlavo.libsharelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.lanlavo.libsharelogin.model.OAuthUserModel;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.login.v.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import sharelogin.ShareLoginHelper;

/**
 * Google, Facebook and Twitter sign-in open MbOAuthActivity for their platform through
 * ShareLoginHelper; with the sign-in stand-ins here the attempt ends cancelled or failed.
 */
@RunWith(RobolectricTestRunner.class)
public class MbOAuthActivityTest {

    /**
     * Runs posted main-thread work. It is called after every click and every activity setup, so
     * starts and results exist before they are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void googleButtonOpensTheGoogleSignInWhichEndsInAnErrorThatClosesTheScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        login.findViewById(R.id.btnGoogle).performClick();
        idle();
        // getNextStartedActivity returns the intent the click asked for. That intent is then used
        // unchanged to build MbOAuthActivity, so the platform extra travels with it.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(MbOAuthActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("google", started.getStringExtra("platform"));

        MbOAuthActivity oauth = Robolectric.buildActivity(MbOAuthActivity.class, started).setup().get();
        idle();
        Intent signIn = shadowOf(oauth).getNextStartedActivity();
        assertNotNull("Google's sign-in screen is asked for", signIn);
        // Answering the sign-in screen with RESULT_CANCELED and no data makes the activity show an
        // error dialog. The activity closes only after that dialog's positive button is pressed.
        shadowOf(oauth).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        idle();

        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(error);
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(oauth.isFinishing());
        // Closing through the dialog leaves RESULT_CANCELED as the result the caller receives.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(oauth).getResultCode());
    }

    @Test
    public void facebookButtonStartsTheFacebookSdksSignIn() throws Exception {
        startFacebookSdkAsTheAppStartDoes();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        login.findViewById(R.id.btnFacebook).performClick();
        idle();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals("facebook", started.getStringExtra("platform"));

        MbOAuthActivity oauth = Robolectric.buildActivity(MbOAuthActivity.class, started).setup().get();
        // The clock is moved on by one second, not merely idled, so delayed work posted during
        // setup also runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent signIn = shadowOf(oauth).getNextStartedActivity();
        assertNotNull("the SDK's sign-in screen is asked for", signIn);
        assertEquals(FacebookActivity.class.getName(), signIn.getComponent().getClassName());
    }

    /** Robolectric starts no content providers; the system starts the manifest's at app start. */
    private static void startFacebookSdkAsTheAppStartDoes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The provider's authority is read from the merged manifest, so the provider is set up
        // under the same authority the app declares.
        ProviderInfo init = app.getPackageManager().getProviderInfo(
                new ComponentName(app, FacebookInitProvider.class), 0);
        Robolectric.setupContentProvider(FacebookInitProvider.class, init.authority);
    }

    @After
    public void forgetTheFacebookSdk() {
        // Both flags are static fields, so without this reset a later test would find the SDK
        // already initialised by an earlier one.
        ReflectionHelpers.setStaticField(FacebookSdk.class, "sdkInitialized", false);
        ReflectionHelpers.setStaticField(FacebookSdk.class, "sdkFullyInitialized", false);
    }

    @Test
    public void twitterSignInRefusedByTheStandInReachesTheCallerAsCancelled() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> outcome = new ArrayList<>();
        // The callback records each outcome with its authId, so the final check sees both which
        // callback ran and for which platform.
        new ShareLoginHelper(caller).platform("twitter").authorize(caller, 10010, new ShareLoginHelper.AuthCallback() {
            @Override
            public void onError(String authId, String errorMsg) {
                outcome.add("error " + authId);
            }

            @Override
            public void onCancel(String authId) {
                outcome.add("cancel " + authId);
            }

            @Override
            public void onSuccess(String authId, OAuthUserModel userModel) {
                outcome.add("success " + authId);
            }
        });
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals("twitter", started.getStringExtra("platform"));

        MbOAuthActivity oauth = Robolectric.buildActivity(MbOAuthActivity.class, started).setup().get();
        idle();
        // The activity finishes during its own setup. Its result code and intent are passed back
        // to the caller by hand, because Robolectric does not route them.
        assertTrue(oauth.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
        idle();
        // Exactly one callback ran, onCancel, and its authId is the platform name.
        assertEquals(List.of("cancel twitter"), outcome);
    }
}
