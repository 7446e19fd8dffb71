/*
 * Gates printing of the label on the fine location permission. printWithPermission opens the
 * preview at once when the permission is held; otherwise it parks the bitmap and a weak reference
 * to the activity in the static callback and asks for the permission with request code 10.
 * onRequestPermissionsResult, which the activity must call, runs that callback only when code 10
 * comes back fully granted, and then clears it.
 */
package cn.lanlavo.international.modules.kerryexpress.v;

import android.graphics.Bitmap;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class KerryPrintPermission {
    private static final String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Holds at most one pending print; a second request made before the answer replaces the first.
     */
    private static GrantableRequest callback;

    static void printWithPermission(KerryExpressPrintActivity activity, Bitmap bitmap) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.openPrintPreview(bitmap);
            return;
        }
        callback = new PrintPermissionCallback(activity, bitmap);
        ActivityCompat.requestPermissions(activity, PERMISSIONS, 10);
    }

    static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != 10) {
            return;
        }
        // The stored print runs once when the permission is granted and is cleared either way.
        if (PermissionUtils.verifyPermissions(grantResults) && callback != null) {
            callback.grant();
        }
        callback = null;
    }

    private static final class PrintPermissionCallback implements GrantableRequest {
        /**
         * A weak reference, so a pending permission request does not keep a closed activity alive.
         */
        private final WeakReference<KerryExpressPrintActivity> activityRef;
        private final Bitmap bitmap;

        private PrintPermissionCallback(KerryExpressPrintActivity activity, Bitmap bitmap) {
            this.activityRef = new WeakReference<>(activity);
            this.bitmap = bitmap;
        }

        @Override
        public void grant() {
            KerryExpressPrintActivity activity = activityRef.get();
            // If the activity has been collected in the meantime, the print is dropped without any
            // message.
            if (activity == null) {
                return;
            }
            activity.openPrintPreview(bitmap);
        }
    }
}
