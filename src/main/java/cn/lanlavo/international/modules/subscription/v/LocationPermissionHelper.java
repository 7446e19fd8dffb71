/*
 * Handles the answer to the location permission request with code 40. A grant runs the stored
 * pending request, if one is set. Any denial calls the activity's showPermissionDenied. The stored
 * request is then cleared.
 */
package cn.lanlavo.international.modules.subscription.v;

import android.Manifest;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class LocationPermissionHelper {

    private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Set outside this class; read and then cleared only in onRequestPermissionsResult.
     */
    private static GrantableRequest pendingCallback;

    static void onRequestPermissionsResult(SubscriptionChatDetailActivity activity, int requestCode, int[] grantResults) {
        // 40 is the request code of the location permission request
        if (requestCode != 40) return;
        if (PermissionUtils.verifyPermissions(grantResults)) {
            if (null != pendingCallback) {
                pendingCallback.grant();
            }
        } else {
            if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
                activity.showPermissionDenied();
            } else {
                activity.showPermissionDenied();
            }
        }
        // Cleared after every code-40 result, granted or not, so a later result can never grant an
        // earlier request.
        pendingCallback = null;
    }
}
