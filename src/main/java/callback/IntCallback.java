/*
 * Single-method listener receiving one integer result, passed as actionId.
 */
package callback;

/**
 * The clock device's answer to a setting that carries a number.
 */
public interface IntCallback {
    void onResult(int actionId);
}
