/*
 * Wraps one NativeCallback and forwards outcomes to it: success hands the data to success(), while
 * failure calls respond with null data, the message and false.
 */
package host;

import bridge.NativeCallback;

/**
 * Hands the outcome of native work started by a page back to the page's call.
 */
public class CallbackAdapter<T> {

    private final NativeCallback<T> callback;

    public CallbackAdapter(NativeCallback<T> callback) {
        this.callback = callback;
    }

    public NativeCallback<T> getCallback() {
        return callback;
    }

    public void onSuccess(T data) {
        callback.success(data);
    }

    public void onFailure(String message) {
        callback.respond(null, message, false);
    }
}
