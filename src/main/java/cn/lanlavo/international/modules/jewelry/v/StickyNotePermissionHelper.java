/*
 * Lets StickyNotePrintPreviewActivity print only once fine location is granted. requestPrint calls
 * doPrint at once if the permission is already held; otherwise it asks the system with request
 * code 33. The activity forwards the system's answer to handlePermissionResult, which prints on a
 * grant and otherwise shows the denied dialog.
 */
package cn.lanlavo.international.modules.jewelry.v;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class StickyNotePermissionHelper {
    private static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    static void requestPrint(StickyNotePrintPreviewActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.doPrint();
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 33);
        }
    }

    static void handlePermissionResult(StickyNotePrintPreviewActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Only request code 33, the one requestPrint uses, is handled; results for any other
            // code are ignored.
            case 33:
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
