/*
 * Gates banner printing behind the fine-location permission: if it is already granted, the
 * activity's doPrint runs at once; otherwise the permission is requested with code 45 and nothing
 * prints.
 */
package cn.lanlavo.international.modules.edit.text.preview;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class BannerPrintPermission {

    private static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION};

    static void checkPermissionAndPrint(BannerPreViewActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.doPrint();
        } else {
            ActivityCompat.requestPermissions(activity, locationPermissions, 45);
        }
    }

}
