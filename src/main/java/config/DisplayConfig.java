/*
 * Holds a fixed preference key and picks the stroke card column count from the current printer's
 * type string.
 */
package config;

import device.DeviceManager;

/**
 * Display settings of the Chinese learning screens: the preference key of the reading font size
 * level (shared by the poem, composition and material pages) and how stroke cards are laid out
 * for the current printer (2: two columns, for the C1 printers; 1: one column).
 */
public class DisplayConfig {
    private static final String FONT_SIZE_KEY = "chinese_reading_font_size_level";

    public static String getFontSizeKey() {
        return FONT_SIZE_KEY;
    }

    public static Integer getDisplayType() {
        String devType = DeviceManager.getInstance().getDevTypeOrDefault();
        // Only the prefix is tested, so any type beginning with C1 gives 2, and a null type gives
        // 1.
        return devType != null && devType.startsWith("C1") ? 2 : 1;
    }
}
