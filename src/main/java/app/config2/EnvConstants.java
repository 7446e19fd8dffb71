/*
 * Picks the app id and the client id for the current build: each getter returns its debug value
 * when AppConfig.logQaDebug() is true and its release value otherwise.
 */
package app.config2;

import app.AppConfig;

public class EnvConstants {
    public static String getAppId() {
        if (AppConfig.logQaDebug()) {
            return "YOUR_DEBUG_APP_ID";
        }
        return "YOUR_RELEASE_APP_ID";
    }

    public static String getClientId() {
        if (AppConfig.logQaDebug()) {
            return "YOUR_DEBUG_CLIENT_ID";
        } else {
            return "YOUR_RELEASE_CLIENT_ID";
        }
    }
}
