/*
 * Classifies device model names and decides which channel number each kind may use.
 */
package app.device;

import android.text.TextUtils;

public class DeviceChecker {
    public static boolean isLanlavoModel(String modelName) {
        if (TextUtils.isEmpty(modelName)) {
            return false;
        }
        return modelName.contains("Lanlavo_E") || modelName.contains("Lanlavo_Q") || modelName.contains("Lanlavo_X") || TextUtils.equals(modelName, "Lanlavo_F1") || TextUtils.equals(modelName, "Lanlavo_F2S_WiFi") || modelName.contains("Lanlavo_H1");
    }

    /**
     * Matching models refuse channel 1 and all others refuse channel 2. "Lanlavo_F1S" is not an
     * exact "Lanlavo_F1", so it counts as non-matching and channel 2 is refused for it.
     */
    public static boolean isChannelAllowed(String name, int channel) {
        if (isLanlavoModel(name)) {
            return channel != 1;
        }
        return channel != 2;
    }
}
