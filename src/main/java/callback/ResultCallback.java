/*
 * Abstract class: subclasses must supply onNext and onError, while onReqLogin defaults to doing
 * nothing and may be overridden.
 */
package callback;

/**
 * Outcome of a server call delivered by ResponseSubscriber: onNext with the parsed result on
 * success, onError with the server's (or a local, negative) code and message otherwise. T is read from the subclass to parse the reply.
 */
public abstract class ResultCallback<T> {

    public abstract void onNext(T result);

    public abstract void onError(int code, String message);

    /**
     * The server asked for a login (the login dialog is shown); onError follows.
     */
    public void onReqLogin() {
    }
}
