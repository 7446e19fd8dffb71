/*
 * A single-method interface carrying the setting's int value.
 */
package listener;

/**
 * The clock device's answer to a switch setting (key sound, automatic time update).
 */
public interface ValueCallback {
    void onResult(int value);
}
