/*
 * Holds the three runtime permission requests made for MainActivity and routes their results back
 * to it by request code. Each request method first checks whether all its permissions are already
 * held and, if so, calls the same activity method a grant would. The activity therefore sees one
 * path whether or not a system dialog was shown. handlePermissionResult is the other half:
 * MainActivity forwards onRequestPermissionsResult here.
 */
package cn.lanlavo.international.modules.main.v;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PermissionRequester {
    /**
     * The codes must stay distinct: handlePermissionResult tells the three requests apart only by
     * them, and unknown codes are ignored.
     */
    private static final int REQUEST_CODE_LOCATION = 58;
    private static final int REQUEST_CODE_PHONE_STATE = 59;
    private static final int REQUEST_CODE_BLUETOOTH = 60;

    private static final String[] locationPermissions = new String[]{
        "android.permission.ACCESS_FINE_LOCATION"
    };
    private static final String[] phoneStatePermissions = new String[]{
        "android.permission.READ_PHONE_STATE"
    };
    /**
     * Both the already-held check and the result check require all three for the Bluetooth step to
     * count as granted.
     */
    private static final String[] bluetoothPermissions = new String[]{
        "android.permission.BLUETOOTH_SCAN",
        "android.permission.BLUETOOTH_CONNECT",
        "android.permission.BLUETOOTH_ADVERTISE"
    };

    static void requestBluetoothPermission(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, bluetoothPermissions)) {
            activity.onBluetoothPermissionGranted();
            return;
        }

        ActivityCompat.requestPermissions(activity, bluetoothPermissions, REQUEST_CODE_BLUETOOTH);
    }

    static void requestPhoneStatePermission(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, phoneStatePermissions)) {
            activity.initSdkAfterPhonePermission();
            return;
        }

        ActivityCompat.requestPermissions(activity, phoneStatePermissions, REQUEST_CODE_PHONE_STATE);
    }

    static void requestLocationPermission(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.clearTempCache();
            return;
        }

        ActivityCompat.requestPermissions(activity, locationPermissions, REQUEST_CODE_LOCATION);
    }

    /**
     * verifyPermissions looks at every entry of grantResults. The rationale check does not change
     * the outcome, because both denial branches call the same method. A location denial always
     * shows the dialog, while phone-state and Bluetooth denials still advance MainActivity's
     * permission chain.
     */
    static void handlePermissionResult(MainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_LOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.clearTempCache();
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
                    activity.showLocationDeniedDialog();
                } else {
                    activity.showLocationDeniedDialog();
                }
                break;
            case REQUEST_CODE_PHONE_STATE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.initSdkAfterPhonePermission();
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, phoneStatePermissions)) {
                    activity.onPhoneStatePermissionDenied();
                } else {
                    activity.onPhoneStatePermissionDenied();
                }
                break;
            case REQUEST_CODE_BLUETOOTH:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onBluetoothPermissionGranted();
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, bluetoothPermissions)) {
                    activity.onBluetoothPermissionDenied();
                } else {
                    activity.onBluetoothPermissionDenied();
                }
                break;
            default:
                break;
        }
    }
}
