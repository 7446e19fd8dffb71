/*
 * Tests a start while already signed in against the local server. The user signs in through the
 * rule before the main screen is built, so the screen's sign-in runs alongside its first requests.
 * The test waits for the home banner to hold the server's two items, lets later replies arrive,
 * and then checks that no toast was shown.
 */
package cn.lanlavo.international.modules.main.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.main.m.TabId;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A start while signed in: the main screen signs in again while its first requests are on their
 * way, and their replies still read: the home tab shows the server's two banners and no error.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturningStartTest {

    /**
     * Each test gets its own local server that answers the screen's requests.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void startWhileSignedInShowsTheBanners() throws Exception {
        // Signing in before the screen exists is what makes this a returning start.
        local.signIn("ana@example.com", "secret123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab is tagged with TabId.DEVICE's id; its view holds the banner.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(TabId.DEVICE.getId()));
        BGABanner banner = home.getView().findViewById(R.id.bn_home);
        // Polls until the banner holds exactly the server's two items.
        assertTrue(LocalServer.until(() -> banner.getItemCount() == 2));
        // Waits further so slower replies, such as the country one, arrive before the checks
        // below.
        LocalServer.settle(1000);
        // The banner stays shown after the later replies.
        assertEquals(View.VISIBLE, banner.getVisibility());
        // the country reply read too ("Content can not be null" when it does not)
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
