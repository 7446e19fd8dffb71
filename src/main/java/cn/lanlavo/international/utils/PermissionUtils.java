/*
 * Checks a list of runtime permissions against the app's current grants.
 */
package cn.lanlavo.international.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * Whether every one of the permissions is granted to the app.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        // Stops at the first permission that is not granted; with no permissions passed, the
        // answer is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
