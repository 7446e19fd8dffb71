/*
 * Applies the auto-connect flow to a firmware update view.
 */
package app.firmware;

import firmware.FirmwareUpdateView;

public class HomeAutoConnectPresenter extends AutoConnectPresenter<FirmwareUpdateView> {

    public HomeAutoConnectPresenter(FirmwareUpdateView baseView) {
        super(baseView);
    }
}
