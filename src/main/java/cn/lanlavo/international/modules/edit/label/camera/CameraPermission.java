/*
 * Checks the camera permission for the printer paper choose activity and calls its openScanner
 * once the permission is held. requestCameraPermission opens the scanner at once if the permission
 * is granted, or otherwise asks the system with request code 42. The activity must pass its
 * permission result into handleCameraPermissionResult, which reacts only to that same code and
 * either opens the scanner or shows the denied dialog.
 */
package cn.lanlavo.international.modules.edit.label.camera;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CameraPermission {

    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    static void requestCameraPermission(PrinterPaperChooseActivity activity) {
        String[] permissions = CAMERA_PERMISSIONS;
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.openScanner();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 42);
        }
    }

    static void handleCameraPermissionResult(PrinterPaperChooseActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 42:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    //权限已经全部授予
                    activity.openScanner();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                    activity.showCameraDeniedDialog();
                } else {
                    // a plain denial is handled like "never ask again"
                    activity.showCameraDeniedDialog();
                }
                break;
        }
    }
}
