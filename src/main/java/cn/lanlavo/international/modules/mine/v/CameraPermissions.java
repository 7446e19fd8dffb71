/*
 * Decides what happens when the user asks to change the avatar. If the camera permission is
 * already held, the avatar picker opens at once; otherwise the system request is made under
 * UserInfoActivity's request code. UserInfoActivity.onRequestPermissionsResult routes the later
 * answer back here, which opens the picker when every result is granted and shows the
 * camera-denied dialog otherwise.
 */
package cn.lanlavo.international.modules.mine.v;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissions {
    /**
     * Single-entry array shared by the check, the request and the rationale test, so all three
     * refer to the same permission set.
     */
    private static final String[] CAMERA_PERMISSIONS = new String[]{android.Manifest.permission.CAMERA};

    static void handlePermissionResult(UserInfoActivity activity, final int requestCode, final int[] grantResults) {
        switch (requestCode) {
            case UserInfoActivity.RC_CAMERA_AND_WRITE_PERMISSION:
                // Both denial branches show the same dialog; the rationale check only separates a
                // plain denial from one where the user chose not to be asked again.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // All Permissions Granted
                    activity.showAvatarPicker();
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                    // Permission Denied
                    activity.showCameraDeniedMessage();
                } else {
                    // Permission Denied And Never Ask Again
                    activity.showCameraDeniedMessage();
                }
                break;
            // Answers to other permission requests of the activity are ignored here.
            default:
                break;
        }
    }

    static void requestCameraPermission(final UserInfoActivity activity) {
        // When the permission is already granted, the system dialog is skipped; otherwise the
        // answer arrives later through handlePermissionResult.
        if (PermissionUtils.hasSelfPermissions(activity,
                    CAMERA_PERMISSIONS)) {
                // Already Granted
                activity.showAvatarPicker();
            } else {
                // Do not have permissions, request them now
                ActivityCompat.requestPermissions(activity,
                        CAMERA_PERMISSIONS,
                        UserInfoActivity.RC_CAMERA_AND_WRITE_PERMISSION);
            }
    }
}
