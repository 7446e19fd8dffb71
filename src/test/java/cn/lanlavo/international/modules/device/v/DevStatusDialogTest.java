/*
 * DeviceStatus is a singleton shared by whatever sets printer faults and by the dialog, which
 * reads it. The test resets it, sets two faults and opens the dialog, then checks that the content
 * lists the faults as numbered lines. It then clears both faults and posts StatusDialogShownEvent
 * through the event bus. The dialog reads the status again, finds nothing to show, finishes, and
 * calls the listener.
 */
package cn.lanlavo.international.modules.device.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lanlavo.international.R;
import devicename.DeviceNameUtils;
import eventbus.EventBusHelper;
import event.StatusDialogShownEvent;

/** The printer status dialog: it lists the printer's faults and closes once they are cleared. */
@RunWith(RobolectricTestRunner.class)
public class DevStatusDialogTest {

    @Test
    public void listsEachFaultInTurnAndClosesWhenThePrinterRecovers() {
        DevStatusDialog.DeviceStatus status = DevStatusDialog.DeviceStatus.getInstance();
        // The singleton outlives single tests, so leftover faults are cleared before new ones are
        // set.
        status.reset();
        // As the printer listener sets them before it opens the dialog.
        status.setLackPaper(true);
        status.setCapOpen(true);
        status.setShowing(true);
        final boolean[] dismissed = {false};
        // The listener records that the dialog reported its dismissal.
        status.setListener(() -> dismissed[0] = true);

        DevStatusDialog dialog = Robolectric.buildActivity(DevStatusDialog.class).setup().get();

        // The device name is filled into both fault messages, so the expected text is built with
        // it.
        String name = DeviceNameUtils.getDeviceName(dialog);
        assertEquals("1." + dialog.getString(R.string.mmj_is_lack_of_paper, name)
                        + "\n2." + dialog.getString(R.string.mmj_is_open_mouth, name),
                ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertFalse(dialog.isFinishing());

        // Paper put in and the cover shut: the refresh event finds nothing left to show.
        status.setLackPaper(false);
        status.setCapOpen(false);
        // No looper drain follows the post, so the checks below rely on the event being handled
        // while it is posted.
        EventBusHelper.getDefault().post(new StatusDialogShownEvent());

        assertTrue(dialog.isFinishing());
        assertTrue(dismissed[0]);
    }
}
