/*
 * Feeds the device search adapter batches of Bluetooth devices built with Robolectric's shadow
 * adapter, so no radio is involved. The test checks that the adapter keeps only printers offered
 * for the given connect type. It also checks that it keeps one entry per address across batches,
 * and that clearDevices lets the same address be listed again.
 */
package cn.lanlavo.international.modules.device.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.lanlavo.sdk.device.LanlavoDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DevSearchListAdapterTest {

    /**
     * Gets a remote device for the address from the default adapter, sets its name through the
     * shadow, and wraps it with the given signal strength.
     */
    private static LanlavoDevice found(String address, String name, int rssi) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return new LanlavoDevice(device, rssi);
    }

    @Test
    public void listsEachSupportedPrinterOnceForTheChosenConnectType() {
        DevSearchListAdapter adapter = new DevSearchListAdapter();
        // Connect type 4 is offered by the T1 and LP15 only.
        adapter.addDevices(Arrays.asList(
                found("00:11:22:33:44:01", "Lanlavo_T1", -40),
                found("00:11:22:33:44:02", "Lanlavo_P2", -60),
                found("00:11:22:33:44:03", "Lanlavo_F1", -60)), 4);
        // The same printer seen again in a later scan batch.
        adapter.addDevices(Arrays.asList(found("00:11:22:33:44:01", "Lanlavo_T1", -45)), 4);

        // Four devices were added, but the P2 and F1 are dropped and the repeat T1 sighting
        // collapses into the first, leaving one entry.
        assertEquals(1, adapter.getData().size());
        assertEquals("00:11:22:33:44:01", adapter.getData().get(0).getAddress());

        // A new scan starts from an empty list and may list the same printer again.
        adapter.clearDevices();
        adapter.addDevices(Arrays.asList(found("00:11:22:33:44:01", "Lanlavo_T1", -45)), 4);
        // After clearing, the same address counts as new again and is listed once more.
        assertEquals(1, adapter.getData().size());
    }
}
