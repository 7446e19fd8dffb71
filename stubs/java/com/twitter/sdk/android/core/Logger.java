// Stand-in for the Twitter Kit (com.twitter.sdk.android.core): Logger, where the kit writes its log.
package com.twitter.sdk.android.core;

public interface Logger {
    void d(String tag, String text);
}
