/*
 * Gates printing from the editor preview on fine-location permission. printWithPermission prints
 * at once when the permission is held and otherwise requests it under code 31. onPermissionResult
 * prints once that request is granted and otherwise reports the denial to the activity.
 */
package cn.lanlavo.international.modules.print.v;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class EditorPrintPermissions {

    private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    static void printWithPermission(EditorPrintPreviewActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.doPrint();
        } else {
            ActivityCompat.requestPermissions(activity, locationPermissions, 31);
        }
    }

    static void onPermissionResult(EditorPrintPreviewActivity activity, int requestCode, int[] grantResults) {
        // Results for any other request code are ignored, so every permission result can be passed
        // in without filtering.
        if (requestCode == 31) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.doPrint();
            } else {
                if (PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
                    activity.onPermissionDenied();
                } else {
                    activity.onPermissionDenied();
                }
            }
        }
    }
}
