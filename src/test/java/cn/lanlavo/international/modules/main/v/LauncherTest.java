/*
 * Follows the app from its launcher entry to the main screen and checks that the home tab is
 * shown. The launch intent is read from the package manager, so the test starts whichever activity
 * the manifest marks as launcher. Once the splash screen's clock has run, the activity it started
 * is built from that very intent and its device tab fragment must be visible.
 */
package cn.lanlavo.international.modules.main.v;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.session.UserManager;
import cn.lanlavo.international.modules.main.m.TabId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric supplies the Android framework, so the manifest, package manager and looper all work
 * in a plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensMainScreenWithItsHomeTabShown() throws Exception {
        // A fresh install: no signed-in user cached in memory by an earlier test.
        UserManager.getInstance().clear();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the merged manifest, so no activity class is named here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name from the intent and must be an Activity, so asSubclass fails
        // fast if it is not.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Advances the main looper's clock by 1300 ms, so delayed work posted by the splash screen
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

        // Takes the activity the splash screen started; it must be the main screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the started intent, so any extras the splash screen passed are kept.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The home tab is tagged with TabId.DEVICE's id; null would mean it was never added.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(TabId.DEVICE.getId()));
        assertTrue(home != null && home.isVisible());
    }
}
