/*
 * Gates PrintPreviewActivity's print on fine-location permission. printWithPermission prints
 * immediately when the permission is held, or otherwise requests it under code 30.
 * onPermissionResult, which the activity calls from onRequestPermissionsResult, prints once the
 * request is granted and otherwise shows the location-denied dialog.
 */
package cn.lanlavo.international.modules.print.v;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PrintPreviewPermissions {

    private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    static void printWithPermission(PrintPreviewActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.doPrint();
        } else {
            ActivityCompat.requestPermissions(activity, locationPermissions, 30);
        }
    }

    static void onPermissionResult(PrintPreviewActivity activity, int requestCode, int[] grantResults) {
        // Results for any other request code pass through without effect.
        if (requestCode == 30) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.doPrint();
            } else {
                if (PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
                    activity.showLocationPermissionDialog();
                } else {
                    activity.showLocationPermissionDialog();
                }
            }
        }
    }
}
