/*
 * Connection flow that verifies each newly connected device at once. Once the model is shown it
 * also checks for firmware updates, unless the constructor turned that off.
 */
package app.devicetype;

import cn.lanlavo.international.lib_printer.device.m.BluetoothDeviceHistoryModel;
import cn.lanlavo.international.modules.main.m.DevHistory;

public class BluetoothConnectAuto extends BluetoothConnect {
    /**
     * Defaults to true, so the one-argument constructor always checks firmware after loading.
     */
    private boolean autoFetchFirmware = true;

    public BluetoothConnectAuto(ConnectView view) {
        super(view);
    }

    public BluetoothConnectAuto(ConnectView view, boolean autoFetch) {
        super(view);
        autoFetchFirmware = autoFetch;
    }

    @Override
    protected void onModelLoaded(BluetoothDeviceHistoryModel model) {
        view.onModelShown(model);
        if (autoFetchFirmware) {
            checkFirmwareUpdate();
        }
    }

    @Override
    protected void onHistorySelected(DevHistory history) {
        verifyDevice(history);
    }
}
