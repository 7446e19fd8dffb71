/*
 * Gates the history detail screen's camera preview and printing on runtime permissions. Each start
 * method calls the activity directly when the permission is already held, or otherwise asks the
 * system with its own request code. handlePermissionResult receives the result for that code, runs
 * the same action on grant or shows the matching denied message, so the codes 3 and 4 must match
 * on the request and result sides.
 */
package cn.lanlavo.international.modules.study.v;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StudyHistoryDetailPermissions {
    private static final String[] cameraPermissions = {Manifest.permission.CAMERA};
    private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    // request codes: 3 for the camera, 4 for location before printing
    static void printWithLocationPermission(StudyHistoryDetailActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.doPrint();
        } else {
            ActivityCompat.requestPermissions(activity, locationPermissions, 4);
        }
    }

    /**
     * Codes other than 3 and 4 are ignored. On denial the same message is shown whether or not the
     * system would still show a rationale, so a permanent denial and a plain denial look alike to
     * the user.
     */
    static void handlePermissionResult(StudyHistoryDetailActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 3) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.openCameraPreview();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraPermissions)) {
                activity.showCameraPermissionDenied();
            } else {
                activity.showCameraPermissionDenied();
            }
        } else if (requestCode == 4) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.doPrint();
                return;
            }
            if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
                activity.showLocationPermissionDenied();
                return;
            }
            activity.showLocationPermissionDenied();
        }
    }

    static void startCameraWithPermission(StudyHistoryDetailActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, cameraPermissions)) {
            activity.openCameraPreview();
        } else {
            ActivityCompat.requestPermissions(activity, cameraPermissions, 3);
        }
    }
}
