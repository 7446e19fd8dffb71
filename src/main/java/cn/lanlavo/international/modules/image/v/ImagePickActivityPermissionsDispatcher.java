/*
 * Wraps ImagePickActivity's camera opening in a permission check. The activity calls
 * openCameraWithPermissionCheck instead of openCamera and forwards its onRequestPermissionsResult
 * here. Request code 0 ties the request to the answer, so results with any other code are ignored.
 */
package cn.lanlavo.international.modules.image.v;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * The camera permission step of ImagePickActivity, as PermissionsDispatcher generates it for
 * openCamera (needs CAMERA) and showPermissionDenied (on denial).
 */
final class ImagePickActivityPermissionsDispatcher {
    private static final int REQUEST_OPENCAMERA = 0;

    private static final String[] PERMISSION_OPENCAMERA = new String[]{"android.permission.CAMERA"};

    private ImagePickActivityPermissionsDispatcher() {
    }

    static void openCameraWithPermissionCheck(ImagePickActivity target) {
        // If the permission is already granted, the camera opens at once and the system is not
        // asked.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERA)) {
            target.openCamera();
        } else {
            // The answer does not come back here directly; it arrives later through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
        }
    }

    static void onRequestPermissionsResult(ImagePickActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_OPENCAMERA) {
            // This is true only when the returned results count as granted; any other answer leads
            // to showPermissionDenied.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.openCamera();
            } else {
                target.showPermissionDenied();
            }
        }
    }
}
