/*
 * Base of the clock device callbacks: onResult turns the device's yes-or-no answer into one of two
 * abstract hooks.
 */
package app.clock.callback;

/**
 * Outcome of one request to the clock device: onSuccess when the device accepted it, onFailure
 * otherwise.
 */
public abstract class TimerCallback {

    protected abstract void onSuccess();

    protected abstract void onFailure();

    /**
     * Called by the clock SDK with the device's answer.
     */
    public void onResult(boolean success) {
        // Exactly one hook runs per call. A false answer, not an exception, is the failure path.
        if (success) {
            onSuccess();
        } else {
            onFailure();
        }
    }
}
