/*
 * Checks and requests fine-location permission for WebPrintActivity and passes the outcome back to
 * it. requestLocationPermission either reports success at once or asks the system with request
 * code 24. The activity must forward its permission result to onRequestPermissionsResult, which
 * matches that code and calls onLocationPermissionGranted or onLocationPermissionDenied.
 */
package cn.lanlavo.international.modules.webview.v;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WebPrintPermissions {

    /**
     * The only permission asked for; the request and the rationale check both use this same array.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    static void requestLocationPermission(WebPrintActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.onLocationPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 24);
        }
    }

    static void onRequestPermissionsResult(WebPrintActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // request code used by requestLocationPermission
            case 24:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onLocationPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
                    activity.onLocationPermissionDenied();
                } else {
                    activity.onLocationPermissionDenied();
                }
                break;
        }
    }

}
