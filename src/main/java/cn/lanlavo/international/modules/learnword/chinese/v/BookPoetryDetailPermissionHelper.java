/*
 * Routes the result of a fine-location permission request back into BookPoetryDetailActivity: a
 * full grant leads to printing through doPrint, and any denial leads to the activity's permission
 * dialog.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import permissions.dispatcher.PermissionUtils;

/**
 * 权限处理类 android.permission.ACCESS_FINE_LOCATION
 */

final class BookPoetryDetailPermissionHelper {

    private static final String[] PERMISSION_ACCESSFINELOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    static void onRequestPermissionsResult(BookPoetryDetailActivity activity, int requestCode, int[] grantResults) {
        // Only request code 21 is handled here, and results for any other code return without
        // effect.
        if (requestCode != 21) {
            return;
        }
        // verifyPermissions needs every entry in grantResults to be granted before doPrint runs.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            activity.doPrint();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_ACCESSFINELOCATION)) {
            activity.showPermissionDialog();
        } else {
            activity.showPermissionDialog();
        }
    }
}
