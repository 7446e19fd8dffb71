/*
 * Gates printing on the fine-location runtime permission. requestPrintPermission prints at once
 * when the permission is held, and otherwise asks the system with request code 28.
 * handlePrintPermissionResult is fed from the activity's permission-result callback: it prints on
 * a grant and shows the denial message otherwise.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * 位置权限请求辅助类：执行入口、回调处理。
 */
final class LocationPermissionHelper {
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    static void requestPrintPermission(ScanOcrResultActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.doPrint();
        } else {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 28);
        }
    }

    static void handlePrintPermissionResult(ScanOcrResultActivity activity, int requestCode, int[] grantResults) {
        // Results for any other request code are skipped, so this value must match the 28 used in
        // requestPrintPermission.
        if (requestCode != 28) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            activity.doPrint();
            return;
        }
        if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
            // 不再询问
            activity.showPermissionDenied();
        } else {
            activity.showPermissionDenied();
        }
    }
}
