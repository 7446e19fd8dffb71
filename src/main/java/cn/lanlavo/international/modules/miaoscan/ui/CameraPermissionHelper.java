/*
 * Gates scanning on the CAMERA runtime permission. requestCameraPermission starts capture at once
 * when the permission is already held, and otherwise asks the system with request code 27.
 * handleCameraPermissionResult is fed from the activity's permission-result callback: it starts
 * capture on a grant and shows the denial message otherwise.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * CAMERA 权限请求辅助类：执行入口、回调处理。
 */
final class CameraPermissionHelper {
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    static void requestCameraPermission(ScanMultiManagerActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.startCapture();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 27);
        }
    }

    static void handleCameraPermissionResult(ScanMultiManagerActivity activity, int requestCode, int[] grantResults) {
        // Results for any other request code belong to other requests and are ignored, so this
        // value must match the 27 passed to requestPermissions.
        if (requestCode != 27) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            activity.startCapture();
            return;
        }
        if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
            // 不再询问
            activity.showCameraPermissionDenied();
        } else {
            activity.showCameraPermissionDenied();
        }
    }
}
