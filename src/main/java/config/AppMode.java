/*
 * Both getters return constants, so the mode is always standard and the rotation always 0.
 */
package config;

/**
 * Edition of the app. Mode 1 is the cloud-note edition (handwriting pen styles, pages printed
 * turned by 90 degrees); this build is the standard edition, mode 0, printing unturned.
 */
public class AppMode {
    public static final int MODE_STANDARD = 0;

    public static int getMode() {
        return MODE_STANDARD;
    }

    public static int getRotateType() {
        return 0;
    }
}
