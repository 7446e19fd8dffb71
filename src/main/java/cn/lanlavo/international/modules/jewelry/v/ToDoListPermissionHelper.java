package cn.lanlavo.international.modules.jewelry.v;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class ToDoListPermissionHelper {
    private static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    static void requestPrint(ToDoListPrintPreviewActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.doPrint();
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 36);
        }
    }

    static void handlePermissionResult(ToDoListPrintPreviewActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Only request code 36, the one requestPrint uses, is handled; results for any other
            // code are ignored.
            case 36:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.doPrint();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
                    activity.showPermissionDenied();
                } else {
                    activity.showPermissionDenied();
                }
                break;
        }
    }
}
