/*
 * Handles the voice screen's RECORD_AUDIO permission. If the permission is already held, the
 * request goes straight to processRecordedFile. Otherwise the system is asked, and the answer to
 * request code 0x37 is routed back either to the same call or to the denied dialog.
 */
package cn.lanlavo.international.modules.barcode;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CodeQRVoicePermissions {

    private static final String[] recordPermissions = {
            Manifest.permission.RECORD_AUDIO
    };
    static void requestRecordPermission(CodeQRVoiceActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, recordPermissions)) {
            // We already have the permission.
            activity.processRecordedFile();
            return;
        }
        // Asks the system. The answer reaches the activity's onRequestPermissionsResult, which
        // forwards it to onPermissionResult.
        ActivityCompat.requestPermissions(activity, recordPermissions, 0x37);
    }

    static void onPermissionResult(CodeQRVoiceActivity activity, int requestCode, int[] results) {
        switch (requestCode) {
        case 0x37:
            // Every requested permission must be granted before recording setup runs.
            if (PermissionUtils.verifyPermissions(results)) {
                activity.processRecordedFile();
            } else {
                // Both branches show the same denied dialog, whether or not a rationale should be
                // shown.
                if (PermissionUtils.shouldShowRequestPermissionRationale(activity, recordPermissions)) {
                    activity.showPermissionDenied();
                } else {
                    activity.showPermissionDenied();
                }
            }
            break;
        }
    }
}
