/*
 * Tests the main screen's choice of the label tab when a label printer is current, and the choice
 * of one printer among two of the same model. Both tests select history devices through the shared
 * DeviceManager singleton. Each saves the current device first and restores it in a finally block,
 * so a failing assertion does not leave a printer chosen for later tests.
 */
package cn.lanlavo.international.modules.main.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.modules.main.fragment.LabelMainTabFragment;
import cn.lanlavo.international.modules.main.m.DevHistory;
import cn.lanlavo.international.modules.main.m.TabId;
import device.DeviceManager;
import device.navigation.DeviceHistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With a label printer chosen, the main screen opens on the label tab with the printer on top. */
@RunWith(RobolectricTestRunner.class)
public class LabelTabsTest {

    @Test
    public void aLabelPrinterOpensTheLabelTab() {
        UserManager.getInstance().clear();
        // The device current before the test, put back by switchDevice in the finally block.
        DeviceHistoryItem before = DeviceManager.getInstance().getCurrentDevice();
        DevHistory t1 = new DevHistory("Lanlavo_T1", "00:11:22:33:44:02", DeviceHistoryDao.currentDateTime());
        t1.setDevType("T1");
        // The printer must be selected before the main screen is built, since the screen picks its
        // tab on opening.
        DeviceManager.getInstance().selectHistoryDevice(t1);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            // The label tab's fragment is tagged with TabId.LABEL's id and must be the visible
            // one.
            Fragment label = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(TabId.LABEL.getId()));
            assertTrue(label instanceof LabelMainTabFragment && label.isVisible());
            // The chosen printer's name is shown on top.
            assertEquals("Lanlavo_T1", ((TextView) main.findViewById(R.id.tv_device_name)).getText().toString());
            // isShown also requires every parent to be visible, so this checks the create-label
            // entry is really on screen.
            assertTrue(main.findViewById(R.id.rl_create_label).isShown());
        } finally {
            // Restores the earlier device even when an assertion above failed.
            DeviceManager.getInstance().switchDevice(before);
        }
    }

    @Test
    public void theSecondOfTwoPrintersOfOneModelCanBeChosenFromTheHistory() {
        DeviceHistoryItem before = DeviceManager.getInstance().getCurrentDevice();
        DevHistory first = new DevHistory("Lanlavo_T1", "00:11:22:33:44:02", DeviceHistoryDao.currentDateTime());
        first.setDevType("T1");
        // Same name and model as the first; only the address tells them apart.
        DevHistory second = new DevHistory("Lanlavo_T1", "00:11:22:33:44:03", DeviceHistoryDao.currentDateTime());
        second.setDevType("T1");
        try {
            DeviceManager.getInstance().selectHistoryDevice(first);
            // Selecting the second after the first must switch to it, not keep the first because
            // the model matches.
            DeviceManager.getInstance().selectHistoryDevice(second);

            // The current address is the second printer's, which shows it was the one chosen.
            assertEquals("00:11:22:33:44:03", DeviceManager.getInstance().getMacAddress());
        } finally {
            DeviceManager.getInstance().switchDevice(before);
        }
    }
}
