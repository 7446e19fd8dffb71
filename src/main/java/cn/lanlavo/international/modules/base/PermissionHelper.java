/*
 * Checks and requests the permissions BluetoothPermissionFragment needs, and routes the system
 * results back to it. Each request method calls straight back when every listed permission is
 * held; otherwise it asks the system using its own request code. handlePermissionResult maps that
 * code to the next step.
 */
package cn.lanlavo.international.modules.base;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import mvp.base.BasePresenter;

import permissions.dispatcher.PermissionUtils;

final class PermissionHelper {
    private static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private static final String[] bluetoothPermissions = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE
    };

    static <P extends BasePresenter> void requestBluetoothPermissions(BluetoothPermissionFragment<P> fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, bluetoothPermissions)) {
            fragment.checkBluetoothPermission();
        } else {
            // Request code 70 marks the Bluetooth request, and handlePermissionResult matches on
            // it.
            fragment.requestPermissions(bluetoothPermissions, 70);
        }
    }

    static <P extends BasePresenter> void requestLocationPermission(BluetoothPermissionFragment<P> fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            fragment.onLoadData();
        } else {
            // Request code 69 marks the location request.
            fragment.requestPermissions(locationPermissions, 69);
        }
    }

    static <P extends BasePresenter> void handlePermissionResult(BluetoothPermissionFragment<P> fragment, int requestCode, int[] grantResults) {
        // Any other request code is ignored.
        switch (requestCode) {
            case 69: {
                // verifyPermissions is true only when every result is granted; a location refusal
                // leads to no further step.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.onLoadData();
                }
                break;
            }
            case 70: {
                // Both denial branches show the same notice, whether or not the system would show
                // a rationale.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // 权限被允许了
                    fragment.checkBluetoothPermission();
                } else {
                    // 权限被拒绝
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, bluetoothPermissions)) {
                        // 不再提示
                        fragment.denyBluetoothPermission();
                    } else {
                        // 仍然提示
                        fragment.denyBluetoothPermission();
                    }
                }
                break;
            }
        }
    }
}
