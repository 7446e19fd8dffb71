/*
 * Starts printing from a StudyImageEditFragment only once fine location permission is held. With
 * the permission already granted, doPrint runs at once. Otherwise the request goes out with code
 * 8, and the fragment must pass the result to onPrintPermissionResult, which prints on grant or
 * shows the print-denied message on refusal.
 */
package app.preview;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

/**
 * 定位权限
 */
final class LocationPermissionHelper {

    private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    static void requestPrintPermission(StudyImageEditFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            fragment.doPrint();
            return;
        }
        fragment.requestPermissions(locationPermissions, 8);
    }

    /**
     * Only code 8 is handled, so results for other requests pass through with no effect.
     */
    static void onPrintPermissionResult(StudyImageEditFragment fragment, int requestCode, int[] result) {
        switch (requestCode) {
            case 8:
                if (PermissionUtils.verifyPermissions(result)) {
                    fragment.doPrint();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, locationPermissions)) {
                    fragment.showDeniedForPrint();
                } else {
                    fragment.showDeniedForPrint();
                }
                break;
        }
    }
}
