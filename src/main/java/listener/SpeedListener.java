/*
 * Check for -1 before using the length to split data.
 */
package listener;

/**
 * Receives the largest packet the printer accepts; -1 when unknown.
 */
public interface SpeedListener {
    void onResult(int maxPacketLength);
}
