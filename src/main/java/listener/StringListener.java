/*
 * A single-method interface for String answers, so it suits lambdas.
 */
package listener;

/**
 * Receives a text the printer reports (serial number, name).
 */
public interface StringListener {
    void onResult(String value);
}
