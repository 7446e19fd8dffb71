/*
 * Opens AddFriendActivity's phone-contacts screen only when READ_CONTACTS is granted.
 * requestContactsPermission either opens it at once or asks the system with request code 2. The
 * activity must pass the system's answer to onContactsPermissionResult, which opens the screen on
 * a grant and otherwise shows the denial message.
 */
package cn.lanlavo.international.modules.friend.v;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * 联系人读取权限处理辅助类。
 */
final class ContactsPermissionHelper {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};

    static void requestContactsPermission(AddFriendActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.openAddTelContacts();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 2);
        }
    }

    static void onContactsPermissionResult(AddFriendActivity activity,
                                           int requestCode,
                                           int[] grantResults) {
        // Results for any request code other than the 2 used above are left untouched.
        if (requestCode != 2) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            activity.openAddTelContacts();
            return;
        }

        // Both branches show the same denial message, so whether a rationale could still be shown
        // does not change what the user sees.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
            activity.showPermissionDenied();
        } else {
            activity.showPermissionDenied();
        }
    }
}
