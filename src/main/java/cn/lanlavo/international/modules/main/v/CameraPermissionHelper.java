/*
 * Opens the fragment's QR-code screen only once the camera permission is held.
 * gotoQrCodeWithPermission opens it straight away when the permission is already granted, and
 * otherwise asks the system for it under request code 73. The fragment must pass its permission
 * result to onCameraPermissionResult, which opens the screen on a grant and calls
 * showDeniedForCamera otherwise.
 */
package cn.lanlavo.international.modules.main.v;

import android.Manifest;

import androidx.annotation.NonNull;

import mvp.base.BasePresenter;
import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {

    private static final int REQ_TAKE_PHOTO = 73;
    private static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

    static <P extends BasePresenter<?>> void gotoQrCodeWithPermission(MainBaseFragment<P> fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), cameraPermissions)) {
            fragment.onGotoQrCode();
        } else {
            fragment.requestPermissions(cameraPermissions, REQ_TAKE_PHOTO);
        }
    }

    static <P extends BasePresenter<?>> void onCameraPermissionResult(MainBaseFragment<P> fragment, int requestCode, @NonNull int[] grantResults) {
        // Only request code 73 is handled; any other code leaves the fragment untouched, so
        // results from the fragment's other permission requests can safely pass through here.
        switch (requestCode) {
            case REQ_TAKE_PHOTO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Permission has been granted
                    fragment.onGotoQrCode();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, cameraPermissions)){
                        fragment.showDeniedForCamera();
                    } else {
                        fragment.showDeniedForCamera();
                    }
                }
                break;
        }

    }
}
