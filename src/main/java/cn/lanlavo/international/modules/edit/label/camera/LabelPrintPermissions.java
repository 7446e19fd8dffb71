/*
 * Gates label printing on the fine-location permission: checkAndPrint prints at once when the
 * permission is held or asks the system for it, and onPermissionResult, fed from the activity's
 * permission callback, prints once it is granted or shows the denied dialog.
 */
package cn.lanlavo.international.modules.edit.label.camera;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LabelPrintPermissions {

    private static final String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION};

    static void checkAndPrint(LabelTemplateActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.doPrint();
        } else {
            // This request code must equal the case in onPermissionResult, or the answer is
            // ignored there.
            ActivityCompat.requestPermissions(activity, permissions, 0x29);
        }
    }

    static void onPermissionResult(LabelTemplateActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0x29:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.doPrint();
                } else {
                    // Both branches show the same dialog, so a refusal always ends there.
                    if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                        activity.showLocationDeniedDialog();
                    } else {
                        activity.showLocationDeniedDialog();
                    }
                }
                break;
        }
    }
}
