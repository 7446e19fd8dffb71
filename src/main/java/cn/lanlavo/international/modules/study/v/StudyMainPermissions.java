/*
 * Opens the main screen's camera preview only when the camera permission is held, and asks for it
 * with request code 7 when it is missing. handlePermissionResult must be given the results for
 * that code; it opens the preview on grant and shows the denied message otherwise.
 */
package cn.lanlavo.international.modules.study.v;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StudyMainPermissions {
    private static final String[] cameraPermissions = {Manifest.permission.CAMERA};

    // request code 7 is the camera request
    static void startCameraWithPermission(StudyMainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, cameraPermissions)) {
            activity.openCameraPreview();
        } else {
            ActivityCompat.requestPermissions(activity, cameraPermissions, 7);
        }
    }

    static void handlePermissionResult(StudyMainActivity activity, int requestCode, int[] grantResults) {
        // Results for any other request code are ignored, and both denial branches end in the same
        // message.
        if (requestCode == 7) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.openCameraPreview();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraPermissions)) {
                activity.showCameraPermissionDenied();
            } else {
                activity.showCameraPermissionDenied();
            }
        }
    }
}
