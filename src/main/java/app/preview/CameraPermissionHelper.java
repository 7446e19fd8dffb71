/*
 * Runs the camera preview or the code scanner of a StudyFragment only once the CAMERA permission
 * is held. If it is already granted, the action starts at once. Otherwise the fragment asks for it
 * with request code 5 (preview) or 6 (scanner). The fragment must forward its permission result to
 * onPermissionResult, which starts the matching action on grant or shows the camera-denied dialog
 * on refusal.
 */
package app.preview;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {

    private static final String[] previewPermissions = {Manifest.permission.CAMERA};
    private static final String[] scanPermissions = {Manifest.permission.CAMERA};

    static void requestPreviewPermission(StudyFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, previewPermissions)) {
            fragment.openCameraPreview();
            return;
        }
        fragment.requestPermissions(previewPermissions, 5);
    }

    /**
     * Request codes other than 5 and 6 are ignored. On refusal the same denied dialog is shown
     * whether or not the system would still offer a rationale.
     */
    static void onPermissionResult(StudyFragment fragment, int requestCode, int[] result) {
        switch (requestCode) {
            case 5:
                if (PermissionUtils.verifyPermissions(result)) {
                    fragment.openCameraPreview();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, previewPermissions)) {
                    fragment.showDeniedForCamera();
                } else {
                    fragment.showDeniedForCamera();
                }
                break;
            case 6:
                if (PermissionUtils.verifyPermissions(result)) {
                    fragment.openScanner();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, scanPermissions)) {
                    fragment.showDeniedForCamera();
                } else {
                    fragment.showDeniedForCamera();
                }
                break;
        }
    }

    static void requestScanPermission(StudyFragment studyFragment) {
        FragmentActivity activity = studyFragment.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, scanPermissions)) {
            studyFragment.openScanner();
            return;
        }
        studyFragment.requestPermissions(scanPermissions, 6);
    }
}
