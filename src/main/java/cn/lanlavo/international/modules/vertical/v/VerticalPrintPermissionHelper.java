/*
 * Gates printing from the vertical preview on the fine-location runtime permission.
 * startPrintWithPermission prints at once when the permission is held and otherwise requests it
 * under code 68. The activity forwards the system's answer to handlePermissionResult, which prints
 * on a grant and shows the denial dialog on a refusal.
 */
package cn.lanlavo.international.modules.vertical.v;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class VerticalPrintPermissionHelper {

    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    static void startPrintWithPermission(VerticalPrintPreViewActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.doPrint();
        } else {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 68);
        }
    }

    static void handlePermissionResult(VerticalPrintPreViewActivity activity, int requestCode, int[] grantResults) {
        // Code 68 must match the one used in startPrintWithPermission; results for any other
        // request code are ignored here.
        if (requestCode != 68) {
            return;
        }

        if (PermissionUtils.verifyPermissions(grantResults)) {
            activity.doPrint();
            return;
        }

        boolean shouldShowRequestRationale = PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS);
        if (!shouldShowRequestRationale) {
            activity.showLocationPermissionDenied();
        } else {
            activity.showLocationPermissionDenied();
        }
    }
}
