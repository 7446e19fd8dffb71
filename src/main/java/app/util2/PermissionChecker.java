/*
 * Reports whether the app holds a set of runtime permissions, treating storage as granted on API
 * 33 and later without asking the system.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class PermissionChecker {

    public static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        return checkPermissions(context, permissions);
    }

    public static boolean checkPermissions(Context context, String[] permissions) {
        int SDK_INT = Build.VERSION.SDK_INT;
        Log.d("Permission", "--> SDK_INT: " + SDK_INT);
        // Below API 23 permissions are granted at install time, so the method returns true without
        // checking.
        if (SDK_INT >= Build.VERSION_CODES.M) {
            boolean all = true;
            for (String permission : permissions) {
                Log.d("Permission", " --> checkSelfPermission: " + (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED));
                // The &= keeps checking and logging every permission even after one is denied; an
                // empty array leaves all as true.
                all &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                Log.d("Permission", "--> totalGranted & checkSelfPermission: "+all);
            }
            return all;
        }
        return true;
    }
}
