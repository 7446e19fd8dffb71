/*
 * Makes WebPrintPreviewActivity's doPrint wait for fine-location permission.
 * requestPreviewPermission prints at once when the permission is already held, and otherwise asks
 * the system with request code 26. The activity must pass its permission result to
 * onPreviewPermissionResult, which calls doPrint on a grant and permissionDenied otherwise.
 */
package cn.lanlavo.international.modules.webview.v;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WebPrintPreviewPermissions {

    /**
     * Holds the same single permission as PREVIEW_PERMISSIONS, and only the code-25 branch reads
     * it.
     */
    private static final String[] PRINT_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final String[] PREVIEW_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    static void requestPreviewPermission(WebPrintPreviewActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PREVIEW_PERMISSIONS)) {
            activity.doPrint();
        } else {
            ActivityCompat.requestPermissions(activity, PREVIEW_PERMISSIONS, 26);
        }
    }

    static void onPreviewPermissionResult(WebPrintPreviewActivity activity, int requestCode, int[] grantResults) {
        // Codes 25 and 26 are handled the same way, and any other code is ignored, so results of
        // unrelated requests pass through untouched.
        switch (requestCode) {
            // print request
            case 25:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.doPrint();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PRINT_PERMISSIONS)) {
                    activity.permissionDenied();
                } else {
                    activity.permissionDenied();
                }
                break;
            // preview request, sent by requestPreviewPermission
            case 26:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.doPrint();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PREVIEW_PERMISSIONS)) {
                    activity.permissionDenied();
                } else {
                    activity.permissionDenied();
                }
                break;
        }
    }

}
