/*
 * Hosts one provider login fragment, chosen by the platform string extra in the starting Intent.
 * onCreate configures and initializes the Twitter SDK before calling super. initData reads the
 * extra and shows the Google, Twitter or Facebook fragment, finishing at once on any other value
 * or a missing extra. onActivityResult forwards results to the fragment in layout_container so its
 * login flow receives them.
 */
package com.lanlavo.libsharelogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanlavo.libmbbase.BaseActivity;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import app.login.FacebookLoginFragment;
import app.login.GoogleLoginFragment;
import app.login.TwitterLoginFragment;

public class MbOAuthActivity extends BaseActivity {

    private static final String TAG = "MbOAuthActivity";

    @Override
    protected int initLayout() {
        return R.layout.activity_mb_auth;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // TextUtils.equals is null-safe, so a missing extra matches no platform and ends in the
        // else branch.
        String platformName = getIntent().getStringExtra("platform");
        if (TextUtils.equals(platformName, "google")) {
            showFragment(GoogleLoginFragment.newInstance());
        } else if (TextUtils.equals(platformName, "twitter")) {
            showFragment(TwitterLoginFragment.newInstance());
        } else if (TextUtils.equals(platformName, "facebook")) {
            showFragment(FacebookLoginFragment.newInstance());
        } else {
            Log.e(TAG, "No Platform Found");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results arrive at the activity. Passing them to the fragment found in layout_container
        // lets that fragment handle the provider's response. If no fragment is attached, only
        // super sees the result.
        Fragment oAuthFragment = getSupportFragmentManager().findFragmentById(R.id.layout_container);
        if (oAuthFragment != null) {
            oAuthFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs on every creation, before super.onCreate, so the Twitter SDK is configured before
        // the activity's own setup continues.
        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(
                        "YOUR_TWITTER_CONSUMER_KEY",
                        "YOUR_TWITTER_CONSUMER_SECRET"))
                .debug(false)
                .build();
        Twitter.initialize(config);
        // Replaces the default opening transition with a fade in and fade out.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
