// Stand-in for the Twitter Kit (com.twitter.sdk.android.core): TwitterCore, which holds the session manager.
package com.twitter.sdk.android.core;

public final class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager sessionManager = new SessionManager();

    private TwitterCore() {
    }

    public static TwitterCore getInstance() {
        // The instance is returned even before Twitter.initialize has run, where the Twitter Kit
        // throws IllegalStateException.
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
