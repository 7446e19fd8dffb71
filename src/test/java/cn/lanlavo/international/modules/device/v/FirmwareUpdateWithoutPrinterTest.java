/*
 * Opens the two firmware update screens with no printer connected, for a device at version 1.0.0
 * offered printer firmware 1.2.0. The normal screen shows both versions and the note. After the
 * user confirms, it shows the reconnect toast, keeps the progress layout hidden and stays open.
 * After a reboot whose reconnect fails, it lets Back close it again. The forced screen swallows
 * Back, starts the update by itself, and closes once it finds no printer. Time moves only as the
 * tests idle Robolectric's main looper.
 */
package cn.lanlavo.international.modules.device.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.result.GetFirmwareResult;
import cn.lanlavo.international.modules.main.m.DevHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateWithoutPrinterTest {

    /**
     * Builds the launch intent shared by all three tests; the screen class is a parameter so the
     * same arguments serve both activities.
     */
    private static Intent updateOf(Class<?> screen) {
        DevHistory device = new DevHistory("Lanlavo_P1", "00:11:22:33:44:0B", "2026-01-01 10:00:00");
        device.setDevType("P1");
        device.setDevVersion("1.0.0");
        GetFirmwareResult firmware = new GetFirmwareResult();
        GetFirmwareResult.Printer target = new GetFirmwareResult.Printer();
        target.setVersion("1.2.0");
        target.setMessage("Faster printing");
        firmware.setPrinter(target);
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtras(BaseUpdateActivity.createArguments(device, firmware));
    }

    @Test
    public void updateScreenShowsBothVersionsAndAsksToReconnectWhenStartedWithoutThePrinter() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // bound before they are read.
        DevUpdateActivity screen = Robolectric.buildActivity(DevUpdateActivity.class, updateOf(DevUpdateActivity.class)).setup().get();
        assertEquals("1.2.0", ((TextView) screen.findViewById(R.id.tv_last_version)).getText().toString());
        assertEquals("1.0.0", ((TextView) screen.findViewById(R.id.tv_current_version)).getText().toString());
        assertEquals("Faster printing", ((TextView) screen.findViewById(R.id.tv_fw_note)).getText().toString());

        screen.findViewById(R.id.tv_fw_update).performClick();
        // The update button opens a confirmation dialog, and only its OK button starts the
        // attempt.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_ok).performClick();
        // Runs the work posted by the click, so the toast and the visibility change exist before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.conn_failed_goto_reconn), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.lyt_progress_update).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void updateScreenLetsBackWorkAgainWhenThePrinterDoesNotComeBackAfterTheReboot() {
        DevUpdateActivity screen = Robolectric.buildActivity(DevUpdateActivity.class, updateOf(DevUpdateActivity.class)).setup().get();
        // Puts the screen straight into the sending and then the rebooting state, with no device
        // transfer behind it.
        screen.onFirmwareSendStarted(1000);
        screen.showRebooting();
        // The reconnect starts 12 seconds into the reboot; the printer never answers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        // Reports the reconnect as failed; the next ten seconds of idling run whatever the screen
        // schedules after that.
        screen.onHistoryError(-1, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(screen.getString(R.string.conn_failed_goto_reconn), ShadowToast.getTextOfLatestToast());
        // A full press, down then up, is sent; a finishing screen afterwards shows Back is no
        // longer held back.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forcedUpdateHoldsBackThenClosesWhenThePrinterIsNotThere() {
        ForceUpdateActivity screen = Robolectric.buildActivity(ForceUpdateActivity.class, updateOf(ForceUpdateActivity.class)).setup().get();
        // A true return means the forced screen consumed Back, and the next line confirms it did
        // not start finishing.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(screen.isFinishing());

        // The update starts by itself two seconds after the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(screen.getString(R.string.conn_failed_goto_reconn), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
