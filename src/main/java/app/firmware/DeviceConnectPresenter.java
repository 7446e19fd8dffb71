/*
 * Applies the shared connect and activation flow to a device scan view.
 */
package app.firmware;

import home.ui.DeviceScanView;

public class DeviceConnectPresenter extends BaseConnectPresenter<DeviceScanView> {

    public DeviceConnectPresenter(DeviceScanView baseView) {
        super(baseView);
    }
}
