/*
 * Wraps a PowerOffAlarmCallback as a BluetoothPrinter.ResponseMarker so PrinterFacade can pass it
 * to sendFlagRequest; delegate is public.
 */
package printer.facade;

import app.alarm.callback.PowerOffAlarmCallback;

import app.bluetooth.printer.BluetoothPrinter;

public final class PowerOffCallbackAdapter implements BluetoothPrinter.ResponseMarker {
    public final PowerOffAlarmCallback delegate;

    public PowerOffCallbackAdapter(PowerOffAlarmCallback callback) {
        this.delegate = callback;
    }
}
