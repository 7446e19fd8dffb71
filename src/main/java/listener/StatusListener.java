/*
 * One int per call, so a lambda can implement it.
 */
package listener;

/**
 * Receives the progress of a transfer to the printer.
 */
public interface StatusListener {
    void onResult(int progress);
}
