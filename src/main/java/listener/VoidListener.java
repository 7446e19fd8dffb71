/*
 * It has no arguments, so it only signals that the setting was accepted.
 */
package listener;

/**
 * Told when the printer has accepted a setting.
 */
public interface VoidListener {
    void onResult();
}
