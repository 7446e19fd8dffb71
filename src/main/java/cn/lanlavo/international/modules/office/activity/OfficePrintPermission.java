/*
 * Checks fine location permission before printing. If it is already granted, the activity's
 * startPrint runs at once; otherwise the system is asked with request code 13, and printing waits
 * for the activity's result callback.
 */
package cn.lanlavo.international.modules.office.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class OfficePrintPermission {

    private static final String[] PERMISSIONS = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
    };

    // 请求位置权限
    static void requestLocationPermission(OfficePrintActivity listener) {
        if (PermissionUtils.hasSelfPermissions(listener, PERMISSIONS)) {
            listener.startPrint();
        } else {
            ActivityCompat.requestPermissions(listener, PERMISSIONS, 13);
        }
    }
}
