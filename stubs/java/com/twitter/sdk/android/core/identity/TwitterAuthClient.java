// Stand-in for the Twitter Kit (com.twitter.sdk.android.core): TwitterAuthClient, the Twitter
// sign-in. No Twitter app or web sign-in is reachable here, so a sign-in answers (on the main
// thread) as one the user cancelled, unless a session has been made active beforehand
// (TwitterCore.getInstance().getSessionManager().setActiveSession, which only a test does): then it
// answers with that session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        // The activity is never used because no sign-in screen is started, where the Twitter Kit
        // opens the Twitter app or a web sign-in from it.
        cancelAuthorize();
        pending = () -> {
            pending = null;
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            if (session != null) {
                callback.success(new Result<>(session, null));
            } else {
                callback.failure(new TwitterException("Authorization failed, request was canceled."));
            }
        };
        handler.post(pending);
    }

    /** Sign-in results come back through the answer posted by authorize; nothing to read here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops a sign-in whose answer has not been given yet. */
    public void cancelAuthorize() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
