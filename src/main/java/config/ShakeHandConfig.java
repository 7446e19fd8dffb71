/*
 * Delegates to AuthSettings, so the two modes can't differ, and changing that one changes both.
 */
package config;

/**
 * Handshake mode of the classic Bluetooth printers; like AuthSettings, mode 0 runs the device
 * handshake, and nothing here selects another mode.
 */
public class ShakeHandConfig {

    public static int getMode() {
        return AuthSettings.getAuthMode();
    }
}
