/*
 * Holds process-wide settings as mutable static fields and derives request values from them. The
 * API base address depends on the debug flag, the user-agent string is built lazily, and the
 * language is read from preferences on first use. A language change is pushed to the language
 * setter and clears the font list cache. Nothing is synchronized, so every caller shares this
 * plain static state.
 */
package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.config.BuildFlags;
import app.fontcache.FontListCache;
import app.util.AppInfo;
import app.util.DeviceInfo2;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import i18n.LanguageSetter;

/**
 * Keeps application-wide config.
 */
public class AppConfig {

    public static boolean debug = BuildFlags.enabled;
    public static int copies = 1;
    public static int dpi = 200;
    /** Threshold type for filtering print bitmaps; -1 leaves them unfiltered. */
    public static int colortype = -1;
    public static String language = "";
    public static String userAgent = null;
    public static long launchTime;
    public static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public static String getLanguage() {
        // An empty string means the language is not loaded yet. If the stored preference is also
        // empty, setLanguage returns early, so every later call reads preferences again.
        if (!TextUtils.isEmpty(language)) return language;
        String lge = PreferenceUtils.getAppLanguage(BaseApplication.getInstance());
        setLanguage(lge);
        return language;
    }

    public static String getBaseUrl() {
        return resolveBaseUrl(null);
    }

    public static String resolveBaseUrl(String base) {
        // A non-empty base from the caller wins. getBaseUrl passes null, so it always falls
        // through to the server settings lookup, whose default depends on isQaDebug.
        if (!TextUtils.isEmpty(base)) return base;

        if (isQaDebug()) {
            return ServerSettings.address("lanlavo.api.url", "https://api-qa.example/oldapi/");
        } else {
            return ServerSettings.address("lanlavo.api.url", "https://api.example/oldapi/");
        }
    }

    public static String getDataDir() {
        return DeviceInfo2.getOrCreateDeviceId(FileUtils.getPdivConfigPath(), BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName());
    }

    public static String getFileProviderAuthority(Context context) {
        return AppInfo.getPackageName(context).concat(".provider");
    }

    public static String getUserAgent() {
        // Built once on the first call from the app version, device brand, model and OS release,
        // then reused.
        if (userAgent == null) {
            userAgent = "PrintApp/" + AppInfo.getAppVersion(BaseApplication.getInstance()) + "/" + Build.BRAND + " " + Build.MODEL + "/" + Build.VERSION.RELEASE;
        }
        return userAgent;
    }

    public static boolean logQaDebug() {
        boolean qaDebug = isQaDebug();
        Log.i("isQaDebug", "isQaDebug = " + qaDebug);
        return qaDebug;
    }

    public static boolean isQaDebug() {
        return debug;
    }

    public static void setLanguage(String language) {
        // Returning on an unchanged value avoids reapplying the locale and clearing the font
        // cache.
        if (TextUtils.equals(AppConfig.language, language)) return;

        LogUtils.log("language--->" + language);
        AppConfig.language = language;
        LanguageSetter.apply(language);

        FontListCache.getInstance().invalidate();
    }
}
