/*
 * Test screen whose three buttons each start an OAuth login through ShareLoginHelper, one each for
 * Google, Twitter and Facebook. initData binds the text view and the click listeners. Each click
 * writes a start message to the text view, then calls the matching login method. That method
 * authorizes with request code 10010 and sends the callback's error text, or the platform name and
 * user details, to the debug log. Cancellation is ignored, and results never reach the text view.
 */
package com.lanlavo.libsharelogin;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanlavo.libmbbase.BaseActivity;
import com.lanlavo.libsharelogin.model.OAuthUserModel;

import sharelogin.ShareLoginHelper;

public class MBShareLoginTestActivity extends BaseActivity {

    private TextView contentText;

    @Override
    protected int initLayout() {
        return R.layout.activity_mbshare_login_test;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // contentText must be bound before any listener runs, because every click handler writes
        // to it.
        contentText = findViewById(R.id.tvContent);
        findViewById(R.id.btnGoogle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentText.setText("Google start ...");
                loginWithGoogle();
            }
        });
        findViewById(R.id.btnTwitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentText.setText("Twitter start ...");
                loginWithTwitter();
            }
        });
        findViewById(R.id.btnFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentText.setText("Facebook start ...");
                loginWithFacebook();
            }
        });
    }

    private void loginWithGoogle() {
        // A fresh ShareLoginHelper is built on each click. The platform string selects the
        // provider, and the three login methods differ only in that string. All three share
        // request code 10010.
        new ShareLoginHelper(this).platform("google").authorize(this, 10010, new ShareLoginHelper.AuthCallback() {
            @Override
            public void onError(String platformName, String msg) {
                logMessage(msg);
            }

            // Cancelling does nothing, so the text view keeps showing the start message.
            @Override
            public void onCancel(String platformName) {
            }

            @Override
            public void onSuccess(String platformName, OAuthUserModel userInfo) {
                logMessage("platform:" + platformName);
                // userInfo's toString spans several lines, one per field, so the log entry is
                // multi-line.
                logMessage(userInfo.toString());
            }
        });
    }

    private void loginWithTwitter() {
        // Same flow as loginWithGoogle, with the platform set to twitter.
        new ShareLoginHelper(this).platform("twitter").authorize(this, 10010, new ShareLoginHelper.AuthCallback() {
            @Override
            public void onError(String platformName, String msg) {
                logMessage(msg);
            }

            @Override
            public void onCancel(String platformName) {
            }

            @Override
            public void onSuccess(String platformName, OAuthUserModel userInfo) {
                logMessage("platform:" + platformName);
                logMessage(userInfo.toString());
            }
        });
    }

    private void loginWithFacebook() {
        // Same flow as loginWithGoogle, with the platform set to facebook.
        new ShareLoginHelper(this).platform("facebook").authorize(this, 10010, new ShareLoginHelper.AuthCallback() {
            @Override
            public void onError(String platformName, String msg) {
                logMessage(msg);
            }

            @Override
            public void onCancel(String platformName) {
            }

            @Override
            public void onSuccess(String platformName, OAuthUserModel userInfo) {
                logMessage("platform:" + platformName);
                logMessage(userInfo.toString());
            }
        });
    }


    /**
     * Writes at debug level to Logcat under the tag Login; contentText is not updated.
     */
    private void logMessage(String msg) {
        Log.d("Login", msg);
    }
}
