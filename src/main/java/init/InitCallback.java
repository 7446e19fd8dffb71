/*
 * A single-method interface, so a lambda can serve as the callback.
 */
package init;

/**
 * Result of the printer SDK's start-up (token and names fetched): success flag and message.
 */
public interface InitCallback {
    void onResult(boolean success, String message);
}
