/*
 * Handles permission results for StickyNoteActivity's request code 32 (fine location). When the
 * grant succeeds it starts printing, and otherwise it shows the location-denied dialog.
 */
package cn.lanlavo.international.modules.jewelry.v.sticky;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

/**
 * Package-private helper that processes permission request results for StickyNoteActivity.
 */
final class StickyNotePermissionHelper {

    private static final String[] requiredPermissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    static void handlePermissionResult(StickyNoteActivity activity, int requestCode, int[] grantResults) {
        // Other request codes are ignored.
        switch (requestCode) {
            case 32:
                // Passes only when every requested permission was granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.doPrint();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, requiredPermissions)) {
                        activity.showLocationPermissionDenied();
                    } else {
                        activity.showLocationPermissionDenied();
                    }
                }
                break;
        }
    }

}
