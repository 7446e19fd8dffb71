/*
 * A single-method interface, so a lambda can implement it.
 */
package listener;

/**
 * Receives a yes/no answer from the printer.
 */
public interface BoolListener {
    void onResult(boolean value);
}
