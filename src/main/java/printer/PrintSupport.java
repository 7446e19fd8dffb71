/*
 * Support holds exactly when DeviceManager has a current device; nothing else is checked.
 */
package printer;

import device.DeviceManager;

/**
 * Whether print images can be made now: that needs a chosen printer, whose paper decides the
 * print size.
 */
public class PrintSupport {

    public static boolean isSupported() {
        return DeviceManager.getInstance().getCurrentDevice() != null;
    }
}
