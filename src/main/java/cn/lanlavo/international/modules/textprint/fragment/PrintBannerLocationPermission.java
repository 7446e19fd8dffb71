/*
 * Checks the fine-location runtime permission before a banner print. If it is already granted the
 * print starts at once; otherwise the system is asked, and handlePermissionResult finishes the
 * flow by printing on a grant or showing the denial message.
 */
package cn.lanlavo.international.modules.textprint.fragment;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class PrintBannerLocationPermission {

    private static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    static void checkAndPrint(PrintBannerEditFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), LOCATION_PERMISSIONS)) {
            fragment.doPrint();
        } else {
            // Request code 72 must match the check in handlePermissionResult, or a grant here
            // would never lead to a print.
            fragment.requestPermissions(LOCATION_PERMISSIONS, 72);
        }
    }

    static void handlePermissionResult(PrintBannerEditFragment fragment, int requestCode, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode != 72) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            fragment.doPrint();
            return;
        }
        if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, LOCATION_PERMISSIONS)) {
            fragment.showDeniedForPrint();
        } else {
            fragment.showDeniedForPrint();
        }
    }
}
