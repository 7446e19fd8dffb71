// Stand-in for Bugly (com.tencent.bugly): BuglyBuilder, the settings Bugly.init starts with.
package com.tencent.bugly.library;

import com.tencent.feedback.eup.CrashHandleListener;

import java.util.ArrayList;
import java.util.List;

public class BuglyBuilder {
    public final String appId;
    public final String appKey;
    public String serverHostType;
    public String uniqueId;
    public String userId;
    public String deviceModel;
    public String appVersion;
    public String buildNumber;
    public String appVersionType;
    public int logLevel = BuglyLogLevel.LEVEL_INFO;
    public boolean enableAllThreadStackAnr;
    public boolean enableAllThreadStackCrash;
    public boolean enableCrashProtect;
    public boolean debugMode;
    CrashHandleListener crashHandleListener;
    final List<String> monitors = new ArrayList<>();

    public BuglyBuilder(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /** Where reports would go; the stand-in sends nothing. */
    public void setServerHostType(String serverHostType) {
        this.serverHostType = serverHostType;
    }

    public void setCrashHandleListener(CrashHandleListener listener) {
        this.crashHandleListener = listener;
    }

    public void addMonitor(String monitor) {
        // The name is only kept in the list and no monitor starts, unlike Bugly, which turns the
        // named monitor on.
        monitors.add(monitor);
    }
}
