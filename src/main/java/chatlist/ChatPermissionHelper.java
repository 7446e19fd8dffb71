/*
 * Handles results for location permission request code 12 on behalf of ChatListFragment. If all
 * results are granted it opens device navigation; otherwise it shows the denied dialog.
 */
package chatlist;

import android.Manifest;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

final class ChatPermissionHelper {

    private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    static void handlePermissionResult(final ChatListFragment fragment, int requestCode, @NonNull int[] grantResults) {
        if (requestCode != 12) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            fragment.openNavigation();
            return;
        }
        // Both outcomes of the rationale check show the same dialog.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, locationPermissions)) {
            fragment.showDeniedForPrint();
            return;
        }
        fragment.showDeniedForPrint();
    }
}
