/*
 * Reads device state through a system service; here, whether location is turned on.
 */
package app.permission;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

/**
 * Device settings that permissions depend on.
 */
public class PermissionUtil {

    /**
     * Whether location is switched on (Bluetooth scanning needs it on newer Android versions).
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as location off instead of throwing.
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }
}
