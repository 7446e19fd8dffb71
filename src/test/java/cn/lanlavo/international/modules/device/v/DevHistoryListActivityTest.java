/*
 * Covers the stored printer history through DeviceHistoryDao. The first test stores a P1 and a T1
 * and grants location and Bluetooth permissions, so the permission flow goes straight to loading.
 * It then opens the list for connect type 4 and polls until the adapter has rows. The second test
 * saves the same address under two accounts and checks that the later save's version is the one
 * found. That test restores a signed-out state in finally so later tests are not affected.
 */
package cn.lanlavo.international.modules.device.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.device.activity.BaseConnectDeviceTypeActivity;
import cn.lanlavo.international.modules.main.m.DevHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.devices.DeviceHistoryAdapter;
import device.navigation.DeviceHistoryDao;

@RunWith(RobolectricTestRunner.class)
public class DevHistoryListActivityTest {

    /**
     * Saves one history record stamped with the current time and carrying the given type string.
     */
    private static void store(String name, String mac, String type) {
        DevHistory device = new DevHistory(name, mac, DeviceHistoryDao.currentDateTime());
        device.setDevType(type);
        DeviceHistoryDao.saveDevice(device);
    }

    @Test
    public void listsTheStoredPrintersThatOfferTheChosenConnectType() throws InterruptedException {
        store("Lanlavo_P1", "00:11:22:33:44:01", "P1");
        store("Lanlavo_T1", "00:11:22:33:44:02", "T1");
        // Granted up front, so startPermissionFlow finds every permission held and goes on to load
        // the history without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevHistoryListActivity.class)
                .putExtras(BaseConnectDeviceTypeActivity.createArguments(4));
        ActivityController<DevHistoryListActivity> controller = Robolectric.buildActivity(DevHistoryListActivity.class, intent).setup();
        DevHistoryListActivity screen = controller.get();

        // The user accepts the permission note; with the permissions held the history loads.
        screen.startPermissionFlow();
        RecyclerView list = screen.findViewById(R.id.recy_device);
        DeviceHistoryAdapter adapter = (DeviceHistoryAdapter) list.getAdapter();
        // Up to 200 rounds of a 10 ms sleep plus a main looper drain, about two seconds in all,
        // stopping once a row appears. The sleep gives work off the main thread time to finish,
        // and the drain runs whatever it posted back.
        for (int i = 0; i < 200 && adapter.getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Connect type 4 is the T1's, so the P1 is left out.
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            listed.add(adapter.getDevice(i).getMacAddress());
        }
        // Checking which addresses are listed, not just how many, shows that the filter rather
        // than a partial load left the P1 out.
        assertTrue(listed.contains("00:11:22:33:44:02"));
        assertFalse(listed.contains("00:11:22:33:44:01"));
        // Destroys the activity so it does not carry into the next test.
        controller.destroy();
    }

    @Test
    public void aPrinterFirstUsedUnderAnotherAccountIsUpdatedForTheCurrentOne() {
        LoginResult login = new LoginResult();
        // Account 7 saves the printer first.
        login.userId = 7;
        UserManager.getInstance().saveLoginResult(login);
        store("Lanlavo_T1", "00:11:22:33:44:05", "T1");
        login = new LoginResult();
        login.userId = 8;
        UserManager.getInstance().saveLoginResult(login);
        try {
            // The other account connects the same printer after a firmware update.
            DevHistory device = new DevHistory("Lanlavo_T1", "00:11:22:33:44:05", DeviceHistoryDao.currentDateTime());
            device.setDevType("T1");
            device.setDevVersion("1.1.0");
            // Same address, now saved under account 8 with a newer version.
            DeviceHistoryDao.saveDevice(device);

            // The lookup by address returns the newer version, so the earlier account's record did
            // not block the update.
            assertEquals("1.1.0", DeviceHistoryDao.findByMac("00:11:22:33:44:05").getDevVersion());
        } finally {
            // Clears the login so later tests start signed out.
            UserManager.getInstance().saveLoginResult(null);
        }
    }
}
