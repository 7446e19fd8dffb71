/*
 * Connection flow that can hand control to a ConnectListener. Without one, each new record is
 * verified at once; with one, the record waits in pendingHistory until reconnect is called. Errors
 * and timeouts reach both the view and the listener, and each loaded model is kept for getModel.
 */
package app.devicetype;

import cn.lanlavo.international.lib_printer.device.m.BluetoothDeviceHistoryModel;
import cn.lanlavo.international.modules.main.m.DevHistory;

public class BluetoothConnectSession extends BluetoothConnect {
    public interface ConnectListener {
        void onConnectFailed();
        void onModelReady();
        void onHistoryPending(BluetoothConnectSession session);
    }

    private ConnectListener listener;
    private BluetoothDeviceHistoryModel model;
    private DevHistory pendingHistory;

    public BluetoothConnectSession(ConnectView view) {
        super(view);
    }

    @Override
    protected void onConnectError(int code, String sn, String ex) {
        super.onConnectError(code, sn, ex);
        if (listener != null) {
            listener.onConnectFailed();
        }
    }

    @Override
    protected void onModelLoaded(BluetoothDeviceHistoryModel model) {
        this.model = model;
        // Without a listener the view shows the model; with one, only the listener is told, and it
        // can read the model from getModel.
        if (listener == null) {
            view.onModelShown(model);
            return;
        }
        listener.onModelReady();
    }

    @Override
    protected void onHistorySelected(DevHistory history) {
        if (listener == null) {
            verifyDevice(history);
        } else {
            this.pendingHistory = history;
            listener.onHistoryPending(this);
        }
    }

    @Override
    protected void onConnectTimeout() {
        super.onConnectTimeout();
        if (listener != null) {
            listener.onConnectFailed();
        }
    }

    public BluetoothDeviceHistoryModel getModel() {
        return model;
    }

    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    /**
     * Verifies the record held from the last pending connection; with none held, verifyDevice
     * returns without doing anything.
     */
    public void reconnect() {
        verifyDevice(pendingHistory);
    }
}
