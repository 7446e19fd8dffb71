/*
 * Gates text-edit printing behind the fine-location permission: if it is granted, doPrint runs at
 * once; otherwise the permission is requested with code 46 and nothing prints.
 */
package cn.lanlavo.international.modules.edit.text.preview;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class TextEditPrintPermission {
    private static final String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION };

    static void checkPermissionAndPrint(TextEditNormalPreviewActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.doPrint();
        } else {
            ActivityCompat.requestPermissions(activity, locationPermissions, 46);
        }
    }
}
