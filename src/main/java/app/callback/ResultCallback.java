/*
 * Base callback whose four hooks all have empty bodies, so a subclass overrides only the ones it
 * needs.
 */
package app.callback;

public abstract class ResultCallback<T> {

    public void onSuccess(Object result) {

    }

    public void onProgress(long current, long total) {
    }

    public void onError(Exception e) {
    }

    public void onCode(int code) {
    }

}
