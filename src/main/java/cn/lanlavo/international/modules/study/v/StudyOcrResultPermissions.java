/*
 * Lets the OCR result screen print only while fine location permission is held, and asks for it
 * with request code 9 when it is missing. When the result for that code arrives, printing runs on
 * grant and a denied dialog appears otherwise.
 */
package cn.lanlavo.international.modules.study.v;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StudyOcrResultPermissions {
    private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    // request code 9 is the location request before printing
    static void printWithLocationPermission(StudyOcrResultActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.doPrint();
        } else {
            ActivityCompat.requestPermissions(activity, locationPermissions, 9);
        }
    }

    static void handlePermissionResult(StudyOcrResultActivity activity, int requestCode, int[] grantResults) {
        // Other codes are ignored; on denial the dialog is shown whether or not a rationale would
        // be shown, so both return paths behave the same.
        if (requestCode == 9) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.doPrint();
                return;
            }
            if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
                activity.showPermissionDeniedDialog();
                return;
            }
            activity.showPermissionDeniedDialog();
        }
    }
}
