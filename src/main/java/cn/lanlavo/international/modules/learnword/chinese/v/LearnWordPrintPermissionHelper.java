/*
 * Gates printing in LearnWordPrintActivity on the fine-location permission: if it is already held,
 * doPrint runs at once, and otherwise the system permission request is started instead.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * 权限处理类 android.permission.ACCESS_FINE_LOCATION
 */

final class LearnWordPrintPermissionHelper {

    private static final String[] PERMISSION_ACCESSFINELOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    static void doPrintWithPermissionCheck(LearnWordPrintActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ACCESSFINELOCATION)) {
            activity.doPrint();
        } else {
            // Code 17 comes back with the answer in the activity's permission callback, and
            // doPrint is not called on this path.
            ActivityCompat.requestPermissions(activity, PERMISSION_ACCESSFINELOCATION, 17);
        }
    }
}
