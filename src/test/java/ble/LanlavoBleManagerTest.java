/*
 * Registers a remote device at a fixed address as GATT-connected with the shadow BluetoothManager.
 * It then reads the private gattCallback of the LanlavoBleManager singleton by reflection and
 * attaches it to a shadow BluetoothGatt for that device. notifyConnection passes the connection
 * event to that callback, after which the manager must report the address as connected.
 */
package ble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * A BLE printer whose GATT connection comes up is listed among the connected devices.
 */
@RunWith(RobolectricTestRunner.class)
public class LanlavoBleManagerTest {

    @Test
    public void connectedPrinterIsListedAsConnected() throws Exception {
        String address = "00:11:22:33:44:55";
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        BluetoothManager system = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(system).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, printer);

        // The manager's own GATT callback, as connectGatt would have been given it.
        Field field = LanlavoBleManager.class.getDeclaredField("gattCallback");
        // setAccessible is required because the field is private. getDeclaredField looks only at
        // LanlavoBleManager itself, not at its superclasses.
        field.setAccessible(true);
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(printer);
        shadowOf(gatt).setGattCallback((BluetoothGattCallback) field.get(LanlavoBleManager.getInstance()));
        // notifyConnection calls the attached callback's connection-state handler for this
        // address, so the manager hears of the connection without a real connectGatt call.
        shadowOf(gatt).notifyConnection(address);

        assertTrue(LanlavoBleManager.getInstance().isDeviceConnected(address));
    }
}
