/*
 * A single-method interface, so a lambda or method reference fits.
 */
package listener;

/**
 * Receives a number the printer reports.
 */
public interface IntListener {
    void onResult(int value);
}
