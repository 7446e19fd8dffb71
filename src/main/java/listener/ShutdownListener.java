/*
 * A single-method interface carrying one int time value.
 */
package listener;

/**
 * Receives the printer's automatic power-off time.
 */
public interface ShutdownListener {
    void onResult(int shutdownTime);
}
