/*
 * Single-method callback; the meaning of each result value is set by whoever calls onResult.
 */
package display;

/**
 * Told the outcome of a printer setting change (BluetoothPrinter.set24HourFormat).
 */
public interface ResultCallback {

    void onResult(int result);
}
