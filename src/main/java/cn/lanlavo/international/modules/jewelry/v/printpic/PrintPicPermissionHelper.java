/*
 * Gates printing in PrintPicActivity behind the fine-location permission. printWithPermission
 * prints at once when the permission is held and otherwise requests it under code 34.
 * handlePermissionResult, fed from the activity's permission callback, prints once that request is
 * granted and shows the denial message otherwise.
 */
package cn.lanlavo.international.modules.jewelry.v.printpic;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PrintPicPermissionHelper {

    private static final String[] LOCATION_PERMISSIONS = new String[]
            {
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

    static void printWithPermission(PrintPicActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.doPrint();
        } else {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS,
                    34);
        }
    }

    static void handlePermissionResult(PrintPicActivity activity, int requestCode, int[] grantResults) {
        // Results under any other request code are ignored, so this code must match the one used
        // in printWithPermission.
        if (requestCode != 34) return;
        if (PermissionUtils.verifyPermissions(grantResults)) {
            activity.doPrint();
        } else {
            if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
                activity.showPermissionDenied();
            } else {
                activity.showPermissionDenied();
            }
        }
    }

}
