/*
 * Routes the scan screen's camera request through the Android runtime permission check.
 * openCameraWithPermission opens the preview at once when CAMERA is already granted, and otherwise
 * asks for it under request code 29. The activity hands the answer back to onPermissionResult,
 * which opens the preview on grant or shows the denial dialog.
 */
package cn.lanlavo.international.modules.miaoscan;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {
    private static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    /**
     * Only request code 29 is handled and other codes fall through. On refusal the same dialog
     * appears whether or not the system would show a rationale.
     */
    static void onPermissionResult(ScanMainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 29:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openCameraPreview();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                        activity.showCameraDeniedDialog();
                    } else {
                        activity.showCameraDeniedDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    static void openCameraWithPermission(ScanMainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.openCameraPreview();
        } else {
            // 29 is the camera permission request code
            ActivityCompat.requestPermissions(
                    activity,
                    CAMERA_PERMISSIONS,
                    29);
        }
    }

}
