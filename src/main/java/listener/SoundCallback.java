/*
 * A single-method interface that receives the action's int identifier.
 */
package listener;

/**
 * The clock device's answer to switching one of its sounds on or off.
 */
public interface SoundCallback {
    void onResult(int actionId);
}
