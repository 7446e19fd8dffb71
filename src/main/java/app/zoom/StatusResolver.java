/*
 * Maps its inputs to a status code in priority order: blank gives 11, a non-empty cached id gives
 * 14, no nearby devices gives 10, otherwise three or more give 13, two give 12 and one gives 11.
 */
package app.zoom;

import android.text.TextUtils;

import java.util.List;

public class StatusResolver {
    public static int resolveStatusCode(boolean blank, String cacheDeviceId, List<String> nearbyDevices) {
        if (blank) {
            return 11;
        } else if (!TextUtils.isEmpty(cacheDeviceId)) {
            return 14;
        } else if (nearbyDevices == null || nearbyDevices.isEmpty()) {
            return 10;
        }
        int usableSize = nearbyDevices.size();
        if (usableSize >= 3) {
            return 13;
        } else if (usableSize == 2) {
            return 12;
        } else {
            return 11;
        }
    }
}
