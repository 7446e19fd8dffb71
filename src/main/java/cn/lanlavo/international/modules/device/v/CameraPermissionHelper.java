/*
 * Requests the camera permission for DevSearchActivity and starts the capture scan once it is
 * held. The scan starts either at once or after the system grant returns with request code 54
 * through onPermissionResult. Any denial shows the camera-denied dialog.
 */
package cn.lanlavo.international.modules.device.v;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {

    private static final String[] CAMERA_PERMISSIONS = new String[]{
            "android.permission.CAMERA"
    };

    static void requestCameraPermission(DevSearchActivity host) {
        if (PermissionUtils.hasSelfPermissions(host, CAMERA_PERMISSIONS)) {
            host.startCaptureScan();
        } else {
            ActivityCompat.requestPermissions(host, CAMERA_PERMISSIONS, 54);
        }
    }

    static void onPermissionResult(DevSearchActivity host, int requestCode, int[] grantResults) {
        // Results for other request codes pass through untouched, so the host can forward every
        // result here.
        if (requestCode != 54) return;
        if (PermissionUtils.verifyPermissions(grantResults)) {
            host.startCaptureScan();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, CAMERA_PERMISSIONS)) {
            host.showCameraPermissionDenied();
        } else {
            host.showCameraPermissionDenied();
        }
    }

    private CameraPermissionHelper() { }
}
