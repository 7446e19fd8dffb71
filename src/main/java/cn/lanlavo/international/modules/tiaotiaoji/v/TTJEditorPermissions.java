/*
 * Runtime permission helper for TTJEditorActivity. It checks fine location, or requests it with
 * request code 0, before printing, and routes the system's answer back by code: 0 for location
 * leads to doPrint, 1 for camera leads to openCapture, and a refusal shows a denial notice on the
 * activity.
 */
package cn.lanlavo.international.modules.tiaotiaoji.v;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class TTJEditorPermissions {

    private static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private static final String[] cameraPermissions = {
            Manifest.permission.CAMERA,
    };

    /**
     * Prints at once when location is already granted; otherwise printing waits until
     * onRequestPermissionsResult sees code 0 granted.
     */
    static void requestLocationPermission(TTJEditorActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) { // permission granted
            activity.doPrint();
        } else { // permission not granted yet
            ActivityCompat.requestPermissions(activity, locationPermissions, 0);
        }
    }

    /**
     * Must receive the activity's permission results for the codes used here; codes other than 0
     * and 1 fall through and do nothing.
     */
    static void onRequestPermissionsResult(TTJEditorActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (PermissionUtils.verifyPermissions(grantResults)) { // ACCESS_FINE_LOCATION permission granted
                    activity.doPrint();
                } else { // ACCESS_FINE_LOCATION permission denied
                    // Either result of the rationale check leads to the same denial notice.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
                        activity.showLocationPermissionDenied();
                    } else {
                        activity.showLocationPermissionDenied();
                    }
                }
                return;
            }
            case 1: {
                if (PermissionUtils.verifyPermissions(grantResults)) { // CAMERA permission granted
                    activity.openCapture();
                } else { // CAMERA permission denied
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraPermissions)) {
                        activity.showCameraPermissionDenied();
                    } else {
                        activity.showCameraPermissionDenied();
                    }
                }
                return;
            }
        }
    }
}
