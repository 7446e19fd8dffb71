/*
 * Runs the activity's print step once fine location permission is held, and asks for that
 * permission first when it is missing. Request code 39 links the request to
 * handlePermissionResult, which ignores other codes, prints when the permission is granted and
 * otherwise shows the denied message.
 */
package cn.lanlavo.international.modules.image.view;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PrintPermissionHelper {

    private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    static void printWithPermission(MsgPaperDetailActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.doPrint();
        } else {
            // The answer arrives later through the activity, which must pass it to
            // handlePermissionResult.
            ActivityCompat.requestPermissions(activity, locationPermissions, 39);
        }
    }

    static void handlePermissionResult(MsgPaperDetailActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != 39) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            activity.doPrint();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
            activity.showPermissionDenied();
        } else {
            activity.showPermissionDenied();
        }
    }
}
