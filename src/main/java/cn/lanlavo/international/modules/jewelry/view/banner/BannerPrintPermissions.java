/*
 * Gates banner printing on fine location permission: printWithPermission prints at once if the
 * permission is held and otherwise requests it with code 37. onPermissionResult, fed from the
 * activity's permission callback, prints on grant or shows the denial dialog.
 */
package cn.lanlavo.international.modules.jewelry.view.banner;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class BannerPrintPermissions {
    private static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    static void printWithPermission(BannerTxtActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.doPrint();
        } else {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 37);
        }
    }

    /**
     * Results with any other request code are ignored; on denial, both rationale branches show the
     * same dialog.
     */
    static void onPermissionResult(BannerTxtActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != 37) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            activity.doPrint();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
            activity.showPermissionDeniedMessage();
        } else {
            activity.showPermissionDeniedMessage();
        }
    }
}
