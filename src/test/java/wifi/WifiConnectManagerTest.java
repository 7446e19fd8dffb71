/*
 * Turns Wi-Fi on, starts WifiConnectManager's connect, and checks through Robolectric's
 * ConnectivityManager shadow that exactly one network callback was registered. It then reports a
 * network to that callback as available and advances the main looper three seconds, so that
 * delayed work posted after the network comes up can run.
 */
package wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Joining the printer's Wi-Fi: once the network asked for comes up, the connect goes on to its
 * timed check.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectManagerTest {

    @Test
    public void printerNetworkComingUpIsTaken() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiConnectManager.getInstance().startWifiConnect(app);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Copies the callbacks into a list so that they can be indexed.
        List<ConnectivityManager.NetworkCallback> requested = new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks());
        assertEquals(1, requested.size());
        requested.get(0).onAvailable(ShadowNetwork.newInstance(7));
        // Runs any work the manager posted to the main looper with a delay of up to three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
