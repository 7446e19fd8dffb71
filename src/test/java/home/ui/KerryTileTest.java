/*
 * Signs in against LocalServer and runs SplashActivity, so the app configuration carrying the
 * tile's flag is fetched. It then starts MainActivity twice with different saved languages and
 * searches the visible view tree for the tile's text. restoreLanguage puts back the saved
 * language, AppConfig.language and the JVM default locale after the test, because startMainIn
 * changes them.
 */
package home.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppConfig;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.main.v.MainActivity;
import cn.lanlavo.international.modules.main.v.SplashActivity;
import cn.lanlavo.international.utils.PreferenceUtils;

/**
 * The Kerry tile: a signed-in user whose app configuration from the server has the Kerry flag sees
 * it on the home screen when Thai is the chosen language (the Thailand region), and not in English.
 */
@RunWith(RobolectricTestRunner.class)
public class KerryTileTest {

    @Rule
    public final LocalServer server = new LocalServer();

    /**
     * Captured when the test instance is created, before any language change, so restoreLanguage
     * can put it back.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLanguage() {
        PreferenceUtils.resetAppLanguage("en_US");
        AppConfig.language = "";
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void signedInWithTheKerryFlagTheTileShowsInThaiAndNotInEnglish() throws Exception {
        server.signIn("kerry@example.com", "secret123");
        // the splash fetches the app configuration, with the server's Kerry flag
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash's timed work and the server reply both need time. The main clock is moved on
        // two seconds, then LocalServer.settle waits for the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocalServer.settle(500);

        MainActivity thai = startMainIn("th_TH");
        assertTrue(shows(thai.getWindow().getDecorView(), thai.getString(R.string.kerry_express)));

        MainActivity english = startMainIn("en_US");
        assertFalse(shows(english.getWindow().getDecorView(), english.getString(R.string.kerry_express)));
    }

    /** The main screen after a restart with the language saved as the language screen saves it. */
    private static MainActivity startMainIn(String language) throws InterruptedException {
        PreferenceUtils.resetAppLanguage(language);
        // The static AppConfig.language is emptied on each start so no value from the previous
        // start carries into this one.
        AppConfig.language = "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalServer.settle(500);
        return main;
    }

    private static boolean shows(View view, String text) {
        // A hidden view hides its whole subtree, so the search stops there; text under a GONE or
        // INVISIBLE parent never counts.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares against the CharSequence as displayed, which may be a Spanned
        // rather than a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
