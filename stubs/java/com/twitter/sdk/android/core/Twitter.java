// Stand-in for the Twitter Kit (com.twitter.sdk.android.core): Twitter, which keeps the kit's
// configuration; initialising it again replaces it.
package com.twitter.sdk.android.core;

public final class Twitter {
    private static TwitterConfig config;

    private Twitter() {
    }

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        if (config.logger != null) {
            config.logger.d("Twitter", "initialized (stand-in: sign-in answers as cancelled)");
        }
    }
}
