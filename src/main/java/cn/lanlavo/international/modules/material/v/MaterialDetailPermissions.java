/*
 * Finishes a location permission request for MaterialPicDetailActivity. For request code 66 it
 * runs the stored pendingCallback if every result is granted, and otherwise shows the activity's
 * denial dialog.
 */
package cn.lanlavo.international.modules.material.v;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;
import android.Manifest;

final class MaterialDetailPermissions {

    private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * This field is static and so shared across activity instances. It is cleared after every
     * matching result, so a stored request is granted at most once.
     */
    private static GrantableRequest pendingCallback;

    static void handlePermissionResult(MaterialPicDetailActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != 66) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            if (pendingCallback != null) {
                pendingCallback.grant();
            }
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
            // Both branches show the same denial dialog, whether or not shouldShowRequestPermissionRationale returns true.
            activity.showPermissionDenied();
        } else {
            activity.showPermissionDenied();
        }
        pendingCallback = null;
    }
}
