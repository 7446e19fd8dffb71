/*
 * Two calls: the Android context to work in, and a channel for string replies.
 */
package hybrid;

import android.content.Context;

/**
 * The page side of a bridge call: where a NativeCallback takes its context and posts its reply.
 */
public interface HybridHost {

    Context getContext();

    void postMessage(String message);
}
