/*
 * A single constant; getAuthMode never reads settings or device state.
 */
package config;

/**
 * How the app authenticates a printer on connect. Mode 0 runs the device handshake; no build
 * here sets another mode, so the handshake always runs.
 */
public class AuthSettings {
    public static final int MODE_HANDSHAKE = 0;

    public static int getAuthMode() {
        return MODE_HANDSHAKE;
    }
}
