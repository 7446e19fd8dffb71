/*
 * Gates plain text printing on the fine location permission. requestLocationPermission prints
 * straight away when the permission is held, or otherwise asks the system with request code 43.
 * The activity forwards every permission result to handleLocationPermissionResult, which ignores
 * other codes and either prints or shows the denied dialog.
 */
package cn.lanlavo.international.modules.edit.text;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LocationPermission {

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    static void requestLocationPermission(TextOnlyPrintActivity activity) {
        String[] permissions = LOCATION_PERMISSIONS;
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.doPrint();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 43);
        }
    }

    static void handleLocationPermissionResult(TextOnlyPrintActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 43:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.doPrint();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
                    activity.showLocationPermissionDenied();
                } else {
                    // a plain denial is handled like "never ask again"
                    activity.showLocationPermissionDenied();
                }
                break;
        }
    }
}
