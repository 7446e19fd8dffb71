/*
 * Stores a P1 with an alias, then opens the manage screen with its MAC and model in the "DEV_MAC"
 * and "DevModel" extras. The test checks the shown name and MAC, confirms unbinding in the alert
 * dialog, and checks that the history record is gone and the screen is finishing.
 */
package cn.lanlavo.international.modules.device.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.main.m.DevHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import device.navigation.DeviceHistoryDao;

@RunWith(RobolectricTestRunner.class)
public class DevManageActivityTest {

    @Test
    public void showsTheStoredPrinterAndUnbindingItRemovesItFromTheHistory() {
        String mac = "00:11:22:33:44:0A";
        DevHistory device = new DevHistory("Lanlavo_P1", mac, DeviceHistoryDao.currentDateTime());
        device.setDevType("P1");
        device.setDevAlias("Desk");
        DeviceHistoryDao.saveDevice(device);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevManageActivity.class)
                .putExtra("DEV_MAC", mac).putExtra("DevModel", "P1");
        ActivityController<DevManageActivity> controller = Robolectric.buildActivity(DevManageActivity.class, intent).setup();
        DevManageActivity screen = controller.get();

        // The expected name comes from the stored record's getShowName rather than the alias
        // literal, so the test follows whatever rule chooses between alias and name.
        assertEquals(DeviceHistoryDao.findByMac(mac).getShowName(),
                ((TextView) screen.findViewById(R.id.tv_dev_alias)).getText().toString());
        assertEquals(mac, ((TextView) screen.findViewById(R.id.tv_dev_mac)).getText().toString());

        screen.findViewById(R.id.tv_dev_unbind).performClick();
        // Unbinding asks in a platform AlertDialog, and the positive button confirms.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirmation before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(DeviceHistoryDao.findByMac(mac));
        assertTrue(screen.isFinishing());
        // Destroys the activity so it does not carry into other tests.
        controller.destroy();
    }
}
