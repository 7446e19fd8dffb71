package cn.lanlavo.international.modules.jewelry.v.todo;

import permissions.PermissionUtils;

final class ToDoPrintPermission {
    private static final String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Only results for request code 35 are handled here. Printing starts only when every entry in
     * grantResults is granted; any other outcome reports a denial.
     */
    static void handlePermissionResult(ToDoListBaseActivity activity,
                                       int requestCode,
                                       int[] grantResults) {
        if (requestCode != 35) {
            return;
        }
        if (PermissionUtils.isAllGranted(grantResults)) {
            activity.doPrint();
            return;
        }
        if (!PermissionUtils.hasPermissions(activity, PERMISSIONS)) {
            activity.onPermissionDenied();
            return;
        }
        activity.onPermissionDenied();
    }
}
