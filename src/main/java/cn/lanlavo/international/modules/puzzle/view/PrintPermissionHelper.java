/*
 * Gates printing from the puzzle preview on fine location permission: if it is already granted the
 * activity prints at once, otherwise the system permission request is raised with request code 14.
 */
package cn.lanlavo.international.modules.puzzle.view;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PrintPermissionHelper {
    private static final String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION};

    static void checkAndPrint(PuzzlePicPrintPreviewActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.doPrint();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 14);
        }
    }
}
