/*
 * Gates printing in NormalEditorActivity on the fine-location permission. requestPermission prints
 * immediately when the permission is held; otherwise it asks for it with request code 47.
 * onPermissionResult ignores every other code, prints once all results are granted, and otherwise
 * shows the activity's location-permission dialog.
 */
package cn.lanlavo.international.modules.edit.editor.v;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class NormalEditorPermissions {
    private static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION"};

    static void onPermissionResult(NormalEditorActivity normalEditorActivity, int requestCode, int[] grantResults) {
        String[] permissions = LOCATION_PERMISSIONS;
        // Request code 47 must match the one passed to requestPermissions, or the result is
        // dropped here.
        if (requestCode != 47) {
            return;
        }
        // Printing runs only when each entry in grantResults is PERMISSION_GRANTED.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            normalEditorActivity.doPrint();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(normalEditorActivity, permissions)) {
            normalEditorActivity.showLocationPermissionDialog();
        } else {
            normalEditorActivity.showLocationPermissionDialog();
        }
    }

    static void requestPermission(NormalEditorActivity normalEditorActivity) {
        String[] permissions = LOCATION_PERMISSIONS;
        if (PermissionUtils.hasSelfPermissions(normalEditorActivity, permissions)) {
            normalEditorActivity.doPrint();
        } else {
            // The decision comes back later through the activity's permission callback, which
            // should route it to onPermissionResult.
            ActivityCompat.requestPermissions(normalEditorActivity, permissions, 47);
        }
    }
}
