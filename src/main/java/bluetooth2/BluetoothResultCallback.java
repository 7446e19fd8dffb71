/*
 * Turns PrinterMessageListener messages into two callbacks: message type -24 calls onSuccess, -23
 * calls onError, and every other type is ignored along with its text.
 */
package bluetooth2;

import app.printer.PrinterMessageListener;

public abstract class BluetoothResultCallback implements PrinterMessageListener {

    @Override
    public void onMessage(int msgType, String msg) {
        switch (msgType) {
            case -24: {
                onSuccess();
                break;
            }
            case -23: {
                onError();
                break;
            }
            default:
                break;
        }
    }

    protected abstract void onError();

    protected abstract void onSuccess();
}
