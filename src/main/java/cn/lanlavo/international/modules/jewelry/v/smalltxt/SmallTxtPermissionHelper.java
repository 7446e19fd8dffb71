/*
 * Gates printing on the fine-location permission. If the permission is already held, the activity
 * prints at once. Otherwise the system request is shown, and its result comes back through the
 * activity's permission callback, which either prints or shows a denial dialog.
 */
package cn.lanlavo.international.modules.jewelry.v.smalltxt;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class SmallTxtPermissionHelper {

    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    static void requestPrintPermission(SmallTxtSizeActivity activity){
        if (PermissionUtils.hasSelfPermissions(activity, requiredPermissions)) {
            activity.doPrint();
        } else {
            // 请求权限
            androidx.core.app.ActivityCompat.requestPermissions(activity, requiredPermissions, 38);
        }
    }

    static void onPermissionResult(SmallTxtSizeActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Request code 38 must match the one passed to requestPermissions above; results for
            // any other code are ignored.
            case 38:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.doPrint();
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, requiredPermissions)) {
                    // 弹出对话框提示用户开启
                    activity.showPermissionDeniedDialog();
                } else {
                    activity.showPermissionDeniedDialog();
                }
                break;
            default:
                break;
        }
    }

}
