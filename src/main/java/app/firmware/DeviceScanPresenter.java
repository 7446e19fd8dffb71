/*
 * Runs a timed scan for nearby devices and shows the results, reusing the inherited connect flow
 * for the device picked. startScan marks the view paired with message 4 and starts the PrinterApi
 * scan with a single reused listener that filters the list. It also queues message 2 for eight
 * seconds later. handleMessage maps each message code to a pairing state on the view.
 */
package app.firmware;

import android.os.Message;
import android.text.TextUtils;

import com.lanlavo.sdk.device.LanlavoDevice;

import java.util.ArrayList;
import java.util.List;

import app.printer.DeviceListListener;

import client.BatteryApi;
import client.PrinterApi;

import home.ui.LanlavoDeviceListView;

public class DeviceScanPresenter extends BaseConnectPresenter<LanlavoDeviceListView> {

    /**
     * Created on the first startScan and kept, so later scans and message 6 use the same listener.
     */
    private DeviceListListener devicesCallback;

    public DeviceScanPresenter(LanlavoDeviceListView view) {
        super(view);
    }

    @Override
    public void handleMessage(BaseConnectPresenter ref, Message msg) {
        super.handleMessage(ref, msg);
        if (ref.mvpView == null) {
            return;
        }

        switch (msg.what) {
            case 2:
                mvpView.showPairing();
                // When the eight-second message fires, the view is set to pairing and then to pair
                // failed.
                mvpView.showPairFailed();
                break;
            case 3:
                mvpView.showPairing();
                String macAddress = (String) msg.obj;
                mvpView.showDeviceName(macAddress);
                break;
            case 4:
                mvpView.showPaired();
                break;
            case 5:
                mvpView.showPairing();
                break;
            case 6:
                // Restarts BatteryApi with the scan listener, disconnecting it first.
                BatteryApi.disconnect();
                BatteryApi.connect(devicesCallback);
                break;
        }
    }

    public void startScan() {
        handler.sendEmptyMessage(4);
        if (devicesCallback == null) {
            devicesCallback = new DeviceListListener() {
                @Override
                public void onDevicesFound(List<LanlavoDevice> devices) {
                    if (isViewNull()) {
                        return;
                    }

                    List<LanlavoDevice> tempDevices = new ArrayList<LanlavoDevice>();
                    // Drops the three named models when their Bluetooth type is 2, and passes
                    // every other device through in order.
                    for (LanlavoDevice lanlavoDevice: devices){
                        // these models are only listed through an entry whose type is not 2
                        if((TextUtils.equals(lanlavoDevice.getName(), "Lanlavo_F1S") || TextUtils.equals(lanlavoDevice.getName(), "Lanlavo_F2S") || TextUtils.equals(lanlavoDevice.getName(), "Lanlavo_C1S"))
                                && lanlavoDevice.getBtDevice().getType() == 2){
                            continue;
                        }else{
                            tempDevices.add(lanlavoDevice);
                        }
                    }
                    mvpView.showLanlavoDevices(tempDevices);
                }
            };
        }

        PrinterApi.cancelJob();
        // Any job is cancelled and BatteryApi is stopped before the scan starts.
        BatteryApi.stop();
        PrinterApi.prepare(devicesCallback);

        // end the scan after 8 seconds.
        handler.sendEmptyMessageDelayed(2, 8000L);
    }

}
