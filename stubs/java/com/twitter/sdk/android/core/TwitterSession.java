// Stand-in for the Twitter Kit (com.twitter.sdk.android.core): TwitterSession, a signed-in user: token, id and screen name.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
