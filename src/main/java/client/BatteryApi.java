/*
 * Static entry points for a Bluetooth LE device; each one passes the ApiBase initialization gate
 * and then forwards to the BLE manager singleton. A scan starts with connect, and its progress
 * callbacks are turned into listener events; stop cancels the scan and disconnect drops the link.
 * Battery queries write the reported level into the manager's current DeviceInfo before passing it
 * to the caller's listener.
 */
package client;

import com.lanlavo.sdk.device.DeviceInfo;

import ble.LanlavoBleManager;
import app.printer.DeviceListListener;
import listeners.BatteryListener;
import app.util2.LibraryLoader;

/**
 * <pre>
 *     @desc: 电池接口
 * </pre>
 */
public class BatteryApi extends ApiBase {

    static {
        // Runs the loader's class-registration step when the class is first used; the returned tag
        // is not kept.
        LibraryLoader.buildTag(BatteryApi.class);
    }

    public static void connect(final DeviceListListener listener) {
        connectWithParams(0, 0, listener);
    }

    /**
     * connect passes zero for both the multiplier and the base timeout, and scheduleScan decides
     * what they mean. A null listener is allowed and the progress events are then dropped.
     */
    static void connectWithParams(int multiplier, int baseTimeout, final DeviceListListener listener) {
        if (isClientInvalid()) {
            return;
        }

        // Callback mapping: start gives onConnecting, timeout gives onDisconnected, and cancel
        // gives onDisconnected.
        LanlavoBleManager.getInstance().scheduleScan(multiplier, baseTimeout, new LanlavoBleManager.ProgressCallback() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onConnecting();
                }
            }

            @Override
            public void onTimeout() {
                if (listener != null) {
                    listener.onDisconnected();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
        });
    }

    public static void stop() {
        if (isClientInvalid()) {
            return;
        }

        LanlavoBleManager.getInstance().cancelScan();
    }

    public static void disconnect() {
        if (isClientInvalid()) {
            return;
        }

        LanlavoBleManager.getInstance().disconnectLE();
    }

    /**
     * Unlike the other calls, this one does not check the initialization gate before asking the
     * manager.
     */
    public static boolean isDeviceMatched(String deviceName) {
        return LanlavoBleManager.getInstance().isDeviceConnected(deviceName);
    }

    public static void queryBattery(final BatteryListener listener) {
        if (isClientInvalid()) {
            return;
        }

        LanlavoBleManager.getInstance().queryBattery((level) -> notifyBattery(listener, level));
    }

    /**
     * Runs from the manager's battery callback. The level is stored on the device first, so later
     * getDeviceInfo calls return it. When there is no device, only that step is skipped.
     */
    private static void notifyBattery(BatteryListener listener, int level) {
        DeviceInfo targetDevice = LanlavoBleManager.getInstance().getDeviceInfo();
        if (targetDevice != null) {
            targetDevice.setDevBattery(level);
        }

        if (listener != null) {
            listener.onBattery(level);
        }
    }

}
