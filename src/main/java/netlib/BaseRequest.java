/*
 * Every hook has an empty default, so subclasses override only the outcomes they handle.
 * LanguageSetter reads T from the subclass's declared type argument.
 */
package netlib;

/**
 * Receiver of one request's outcome: success with the parsed data, failure with the server's code,
 * message and data, or an error of the transport.
 */
public abstract class BaseRequest<T> {

    public void onSuccess(T data, String msg) {
    }

    /**
     * onFailure is protected, but LanguageSetter can still call it because it is in the same
     * package.
     */
    protected void onFailure(int code, String msg, String data) {
    }

    public void onError(int code, String msg) {
    }

    /**
     * Whether a request that ended with this HTTP code is sent again; none is by default.
     */
    protected boolean shouldRetry(int httpCode) {
        return false;
    }

    public void doCancel() {
    }
}
