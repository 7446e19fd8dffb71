/*
 * Analytics reads the app version, user id and platform from this on every event it logs.
 */
package analyticsconfig;

/**
 * What the app tells the event tracker about itself and the signed-in user.
 */
public interface AnalyticsConfig {

    String getAppVersion();

    boolean isTestMode();

    String getUserId();

    boolean isDebugMode();

    String getPlatform();

    String getExtraInfo();

    String getUserName();
}
