/*
 * Static helpers that read the app's own package data from PackageManager and ActivityManager.
 * Version name and code come from getPackageInfo, which never returns null. The channel comes from
 * application meta-data, and the device id is delegated to DeviceInfo2 with the app's config path
 * and package name. Several methods are plain aliases of another method and add no logic of their
 * own.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.lanlavo.international.utils.FileUtils;

import java.util.List;

/**
 * Facts about the installed app: package, version, channel, the device id the app keeps, and
 * whether it is in the foreground.
 */
public class AppInfo {

    /**
     * Callers can always read fields from the result: on NameNotFoundException a fresh PackageInfo
     * is built with the package name and an empty version name, and its version code stays 0.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.packageName = context.getPackageName();
            info.versionName = "";
            return info;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        String name = getPackageInfo(context).versionName;
        // A package with no version name yields "" here rather than null.
        return name == null ? "" : name;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // From Android P on, the long version code is cast to int, which keeps its low 32 bits;
        // below P the older int field is read.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }

    /**
     * The distribution channel from the "CHANNEL" meta-data of the application, or "" when unset.
     */
    public static String getChannelName(Context context) {
        try {
            // GET_META_DATA is what fills info.metaData; without it the bundle would stay null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("CHANNEL");
                if (channel != null) {
                    // String.valueOf also covers non-string meta-data: a CHANNEL written as the
                    // number 123 comes back as "123".
                    return String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // no meta-data
        }
        return "";
    }

    /**
     * The device id the app stores in its config file (the same one AppConfig sends).
     */
    public static String getDeviceId(Context context) {
        return DeviceInfo2.getOrCreateDeviceId(FileUtils.getPdivConfigPath(), context, context.getPackageName());
    }

    /**
     * The same value as getDeviceId; no separate app id is kept.
     */
    public static String getAppId(Context context) {
        return getDeviceId(context);
    }

    /**
     * True while one of the app's screens is in the foreground.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Missing services or a null process list both give false rather than an error.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name counts, so a secondary process
            // such as "pkg:remote" is never matched; anything less than IMPORTANCE_FOREGROUND, for
            // example merely visible, gives false.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * isAppInForeground, isForeground and isAvailable all return isAppForeground's result and
     * nothing else.
     */
    public static boolean isAppInForeground(Context context) {
        return isAppForeground(context);
    }

    public static boolean isForeground(Context context) {
        return isAppForeground(context);
    }

    public static boolean isAvailable(Context context) {
        return isAppForeground(context);
    }
}
