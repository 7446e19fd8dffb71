// Stand-in for Bugly's launch monitor (com.tencent.bugly.launch): AppLaunchProxy, told when the app
// has fully launched; the time from the first call to getAppLaunch is logged, nothing is sent.
package com.tencent.bugly.launch;

import android.os.SystemClock;
import android.util.Log;

public final class AppLaunchProxy {

    private static final AppLaunchProxy INSTANCE = new AppLaunchProxy();
    private final long createdAt = SystemClock.elapsedRealtime();

    private AppLaunchProxy() {
    }

    public static AppLaunchProxy getAppLaunch() {
        return INSTANCE;
    }

    /**
     * Only logs the time since this class was loaded; Bugly itself reports the launch to its
     * server.
     */
    public void reportAppFullLaunch() {
        Log.i("Bugly", "app fully launched after " + (SystemClock.elapsedRealtime() - createdAt) + " ms (not sent)");
    }
}
