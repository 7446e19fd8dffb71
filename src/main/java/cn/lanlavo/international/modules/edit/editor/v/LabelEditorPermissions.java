/*
 * Gates label printing on the fine-location permission. requestPermission prints at once when the
 * permission is already held; otherwise it asks the system, using request code 48.
 * onPermissionResult handles only that code: it prints when the grant check passes, and otherwise
 * shows the denied dialog.
 */
package cn.lanlavo.international.modules.edit.editor.v;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LabelEditorPermissions {
    private static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION"};

    static void onPermissionResult(LabelEditorActivity labelEditorActivity, int requestCode, int[] grantResults) {
        String[] permissions = LOCATION_PERMISSIONS;
        // Only request code 48 belongs here. It must match the code used in requestPermission.
        if (requestCode != 48) {
            return;
        }
        // verifyPermissions checks that every entry in grantResults is PERMISSION_GRANTED.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            labelEditorActivity.doPrint();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(labelEditorActivity, permissions)) {
            labelEditorActivity.showLocationPermissionDenied();
        } else {
            labelEditorActivity.showLocationPermissionDenied();
        }
    }

    static void requestPermission(LabelEditorActivity labelEditorActivity) {
        String[] permissions = LOCATION_PERMISSIONS;
        if (PermissionUtils.hasSelfPermissions(labelEditorActivity, permissions)) {
            labelEditorActivity.doPrint();
        } else {
            // The answer arrives asynchronously in the activity's onRequestPermissionsResult,
            // which passes it back to onPermissionResult.
            ActivityCompat.requestPermissions(labelEditorActivity, permissions, 48);
        }
    }
}
