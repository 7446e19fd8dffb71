/*
 * Checks and requests runtime permissions for a BaseDeviceActivity host and sends the outcome back
 * to it. Each request method calls the host straight away when every permission in its group is
 * already held. Otherwise it asks the system with a fixed request code. The host must pass its
 * permission result to onPermissionResult, which matches that code and, on a full grant, calls the
 * same host method as the direct path. A location grant leads to startPermissionFlow and a
 * Bluetooth grant to onPermissionGranted.
 */
package cn.lanlavo.international.modules.device.v;

import androidx.core.app.ActivityCompat;

import mvp.base.BasePresenter;

import permissions.dispatcher.PermissionUtils;

final class BluetoothPermissionHelper {

    private static final String[] LOCATION_PERMISSIONS = new String[]{
            "android.permission.ACCESS_FINE_LOCATION"
    };

    private static final String[] BLUETOOTH_PERMISSIONS = new String[]{
            "android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_ADVERTISE"
    };

    /**
     * All three Bluetooth permissions must be held for the direct path. Request code 53 must match
     * the case in onPermissionResult.
     */
    static <P extends BasePresenter> void requestBluetoothPermission(BaseDeviceActivity<P> host) {
        if (PermissionUtils.hasSelfPermissions(host, BLUETOOTH_PERMISSIONS)) {
            host.onPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(host, BLUETOOTH_PERMISSIONS, 53);
        }
    }

    static <P extends BasePresenter> void requestLocationPermission(BaseDeviceActivity<P> host) {
        if (PermissionUtils.hasSelfPermissions(host, LOCATION_PERMISSIONS)) {
            host.startPermissionFlow();
        } else {
            ActivityCompat.requestPermissions(host, LOCATION_PERMISSIONS, 52);
        }
    }

    static <P extends BasePresenter> void onPermissionResult(BaseDeviceActivity<P> host,
                                                              int requestCode,
                                                              int[] grantResults) {
        // Codes other than 52 and 53 are ignored, so the host can pass every result through. A
        // denied location request does nothing more, while any Bluetooth denial ends in the denied
        // dialog.
        switch (requestCode) {
            case 52:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    host.startPermissionFlow();
                }
                break;
            case 53:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    host.onPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, BLUETOOTH_PERMISSIONS)) {
                    host.showPermissionDeniedDialog();
                } else {
                    host.showPermissionDeniedDialog();
                }
                break;
            default:
                break;
        }
    }

    private BluetoothPermissionHelper() { }
}
