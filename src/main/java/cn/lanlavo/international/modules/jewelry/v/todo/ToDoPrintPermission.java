/*
 * Handles the answer to permission request 35 for fine location on a to-do list screen: when every
 * requested permission was granted it calls doPrint, and otherwise it shows the permission-denied
 * message.
 */
package cn.lanlavo.international.modules.jewelry.v.todo;

import permissions.dispatcher.PermissionUtils;

final class ToDoPrintPermission {
    private static final String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION};

    static void handlePermissionResult(ToDoListBaseActivity activity,
                                       int requestCode,
                                       int[] grantResults) {
        // Results for any other request code belong to other requests and are ignored.
        if (requestCode != 35) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            activity.doPrint();
            return;
        }
        if (!PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.showPermissionDenied();
            return;
        }
        activity.showPermissionDenied();
    }
}
