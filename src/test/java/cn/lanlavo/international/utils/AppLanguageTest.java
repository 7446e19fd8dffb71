/*
 * Checks PreferenceUtils.getAppLanguage against saved preferences and the JVM default locale. The
 * after hook puts the locale back because Locale.setDefault changes it for the whole process.
 */
package cn.lanlavo.international.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import cn.lanlavo.international.app.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * The app's language comes from the saved choice (an older version saved a country code), else
 * from the device's locale, and is one of the languages the app offers, English otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLanguageTest {

    /**
     * Captured when the test instance is created, before any test changes the default.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void savedCountryBecomesItsLanguageAndIsKeptUnderTheNewKey() {
        SharedPreferences preferences = PreferenceUtils.getPreferences("app_setting");
        preferences.edit().putString("app_language", "TH").commit();

        assertEquals("th_TH", PreferenceUtils.getAppLanguage(BaseApplication.getInstance()));
        // After the first read, the old app_language key is gone and the mapped value sits under
        // app_language_, so the second read returns th_TH from the new key.
        assertFalse(preferences.contains("app_language"));
        assertEquals("th_TH", preferences.getString("app_language_", null));
        assertEquals("th_TH", PreferenceUtils.getAppLanguage(BaseApplication.getInstance()));
    }

    @Test
    public void deviceLocaleIsUsedWhenTheAppHasItElseEnglish() {
        // No choice is saved in this test, so the default locale decides: China maps to zh_CN.
        Locale.setDefault(Locale.CHINA);
        assertEquals("zh_CN", PreferenceUtils.getAppLanguage(BaseApplication.getInstance()));

        // German stays in the language list but is not offered: no strings ship for it
        Locale.setDefault(Locale.GERMANY);
        assertEquals("en_US", PreferenceUtils.getAppLanguage(BaseApplication.getInstance()));
    }
}
