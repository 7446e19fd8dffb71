/*
 * A single-method interface. Callers must test for -1 before using the value.
 */
package listener;

/**
 * Receives the print density; -1 when the printer could not report it.
 */
public interface DensityListener {
    void onResult(float density);
}
