/*
 * Gates printing from MaterialPicPrintPreviewActivity on fine location permission. checkAndPrint
 * prints at once when the permission is held and otherwise requests it with code 67.
 * handlePrintPermissionResult, fed by the activity's result callback, prints on a full grant or
 * shows the denial dialog.
 */
package cn.lanlavo.international.modules.material.v;

import permissions.dispatcher.PermissionUtils;
import android.Manifest;

import androidx.core.app.ActivityCompat;

final class MaterialPrintPermissions {

    private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    static void checkAndPrint(MaterialPicPrintPreviewActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.doPrint();
        } else {
            ActivityCompat.requestPermissions(activity, locationPermissions, 67);
        }
    }

    static void handlePrintPermissionResult(MaterialPicPrintPreviewActivity activity, int requestCode, int[] grantResults) {
        // Results for other request codes are left to the activity.
        if (requestCode != 67) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            activity.doPrint();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
            activity.showLocationPermissionDenied();
        } else {
            activity.showLocationPermissionDenied();
        }
    }
}
