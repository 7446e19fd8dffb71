/*
 * The version arrives as a String, not as a number.
 */
package listener;

/**
 * Receives the printer's software version.
 */
public interface SoftwareVersionListener {
    void onResult(String version);
}
