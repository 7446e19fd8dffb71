/*
 * A single result callback that is also a BluetoothPrinter.ActionMarker.
 */
package timer;

import app.bluetooth.printer.BluetoothPrinter;

/**
 * Result of a tone or sound setting sent to the clock printer: 1 when it was applied.
 */
public interface ToneCallback extends BluetoothPrinter.ActionMarker {
    void onResult(int result);
}
