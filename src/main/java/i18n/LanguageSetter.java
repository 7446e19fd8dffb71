/*
 * Parses a locale code into a Locale, makes it the JVM default, then updates the application's
 * resource configuration so later resource lookups use it.
 */
package i18n;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import cn.lanlavo.international.app.BaseApplication;

/**
 * Puts the app's language (a locale code such as "en_US" or "zh_CN") in force: it becomes the
 * default locale and the locale of the application's resources.
 */
public class LanguageSetter {

    public static void apply(String language) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        // Splits on underscore or hyphen, so "en_US" and "en-US" both give language "en" and
        // country "US"; "fr" gives a language-only locale, and parts beyond the second are
        // ignored.
        String[] parts = language.split("[_-]");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        BaseApplication application = BaseApplication.getInstance();
        // Without an application instance only the default locale changes.
        if (application == null) {
            return;
        }
        Resources resources = application.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
