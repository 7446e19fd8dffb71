// Stand-in for the Twitter Kit (com.twitter.sdk.android.core): SessionManager, which holds the
// active session (none until one is set).
package com.twitter.sdk.android.core;

public class SessionManager {
    /**
     * The session is held only in memory and is lost when the process ends, where the Twitter Kit
     * persists sessions across launches.
     */
    private TwitterSession activeSession;

    public synchronized TwitterSession getActiveSession() {
        return activeSession;
    }

    public synchronized void setActiveSession(TwitterSession session) {
        this.activeSession = session;
    }
}
