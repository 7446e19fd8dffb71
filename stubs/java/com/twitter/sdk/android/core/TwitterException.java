// Stand-in for the Twitter Kit (com.twitter.sdk.android.core): TwitterException, a failed sign-in or API call.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }

    public TwitterException(String message, Throwable cause) {
        super(message, cause);
    }
}
