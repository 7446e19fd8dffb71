/*
 * Gate for printing: it calls doPrint on the preview activity at once if fine location is granted,
 * and otherwise asks for that permission.
 */
package cn.lanlavo.international.modules.community.subscription.v;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Prints right away when location permission is granted, otherwise requests it.
 */
final class PrintPermissionRequester {

    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    static void printWithPermission(SubscriptionPreviewActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.doPrint();
        } else {
            // The grant result arrives in the activity's permission callback under request code
            // 57, so a handler there must match that code.
            ActivityCompat.requestPermissions(
                    activity,
                    LOCATION_PERMISSIONS,
                    57);
        }
    }

}
