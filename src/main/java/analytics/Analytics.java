/*
 * Static tracker: init stores the configuration, and every public method, whatever its name, goes
 * through record with a kind of "event" or "page". Nothing is buffered, so an event is either
 * logged at once or lost.
 */
package analytics;

import android.content.Context;

import analyticsconfig.AnalyticsConfig;
import cn.lanlavo.international.utils.LogUtils;

/**
 * Usage event tracking. Events are identified by codes such as "E1J_002" (screen shown or action
 * taken); each one is written to the log with the app version and user from the configuration
 * handed to init(). Events before init() are dropped. No analytics service is contacted.
 */
public class Analytics {

    private static AnalyticsConfig config;

    /**
     * The Context is not kept. A later call replaces the configuration, and passing null turns
     * tracking off again.
     */
    public static void init(Context context, AnalyticsConfig analyticsConfig) {
        config = analyticsConfig;
    }

    private static void record(String kind, String eventId) {
        // Read into a local once, so the null check and the reads below all use the same
        // configuration.
        AnalyticsConfig current = config;
        if (current == null) {
            return;
        }
        // For example, logEvent("E1J_002") writes "analytics event E1J_002 v" followed by the app
        // version, then the user id and platform from the configuration.
        LogUtils.logEvent("analytics " + kind + " " + eventId + " v" + current.getAppVersion()
                + " user=" + current.getUserId() + " platform=" + current.getPlatform());
    }

    /**
     * logEvent, onEvent, trackEvent, track and event are interchangeable, and all of them record
     * an "event" line.
     */
    public static void logEvent(String eventId) {
        record("event", eventId);
    }

    public static void onEvent(String eventId) {
        record("event", eventId);
    }

    public static void trackEvent(String eventId) {
        record("event", eventId);
    }

    public static void track(String eventId) {
        record("event", eventId);
    }

    public static void event(String eventId) {
        record("event", eventId);
    }

    /**
     * trackPage, logPageView, trackPageView, logScreen and onPageShow all record a "page" line.
     */
    public static void trackPage(String pageId) {
        record("page", pageId);
    }

    public static void logPageView(String pageId) {
        record("page", pageId);
    }

    public static void trackPageView(String pageId) {
        record("page", pageId);
    }

    public static void logScreen(String pageId) {
        record("page", pageId);
    }

    public static void onPageShow(String pageId) {
        record("page", pageId);
    }
}
