/*
 * The protocol version arrives as a String.
 */
package listener;

/**
 * Receives the printer's protocol version.
 */
public interface VersionListener {
    void onResult(String version);
}
