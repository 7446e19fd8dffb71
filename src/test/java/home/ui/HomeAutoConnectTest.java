/*
 * Starts MainActivity with no signed-in user and with location permission granted. It finds the
 * device tab's fragment by its tab-id tag and checks that a HomeDeviceFragment was added among
 * that fragment's children. BaseApplication's trackingEnabled flag is set to true first, as at app
 * start. The test expects the home tab to clear the flag after trying to reconnect, and that
 * cleared flag is what keeps a second attempt from running in the same process.
 */
package home.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.session.UserManager;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.main.m.TabId;
import cn.lanlavo.international.modules.main.v.MainActivity;
import device.DeviceManager;

/** The home tab reconnects the last printer once a process; with no printer in reach it stays offline. */
@RunWith(RobolectricTestRunner.class)
public class HomeAutoConnectTest {

    @Test
    public void theHomeTabAutoConnectsOnceAndWithNoPrinterTheDeviceStaysOffline() {
        // The user session is cleared so no signed-in state left by another test shapes the home
        // screen.
        UserManager.getInstance().clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // As the app starts.
        BaseApplication.getInstance().trackingEnabled = true;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(TabId.DEVICE.getId()));
        boolean homeShown = false;
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            // The |= keeps homeShown true once any added child is a HomeDeviceFragment.
            homeShown |= child instanceof HomeDeviceFragment && child.isAdded();
        }
        assertTrue(homeShown);
        // The auto-connect ran and will not run again when the tab is made anew.
        assertFalse(BaseApplication.getInstance().trackingEnabled);
        // No printer is set up in this test, so the reconnect finds nothing and the device stays
        // offline.
        assertFalse(DeviceManager.getInstance().isDeviceOnline());
    }
}
