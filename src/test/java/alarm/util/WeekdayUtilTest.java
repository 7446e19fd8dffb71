/*
 * Checks WeekdayUtil against the Alarm interval constants: a preset becomes a seven-row picker
 * selection and is rebuilt from it unchanged, a single selected row yields a fresh array, and
 * intervals are turned into display text.
 */
package alarm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.modules.device.m.BtCmdSelectorModel;

import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Timer reminders repeat on weekdays: the picker list (Sunday first) maps to the device's 7-slot
 * interval (Monday first) and back, and the interval is described for the alarm list.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekdayUtilTest {

    /**
     * describeInterval takes a Context, and Robolectric's application provides one without a
     * device.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void workdaySelectionRoundTripsThroughTheDeviceInterval() {
        // With null in place of a list, applyWeekSelection still returns the seven rows checked
        // below.
        List<BtCmdSelectorModel> weeks = WeekdayUtil.applyWeekSelection(null, Alarm.INTERVAL_WORKDAY);
        // Sunday is shown first but is slot 6, so it stays off; Monday (second row) is on.
        assertFalse(weeks.get(0).isSelected());
        assertTrue(weeks.get(1).isSelected());
        // Row 6, Saturday in the Sunday-first list, is off as well.
        assertFalse(weeks.get(6).isSelected());

        int[] interval = WeekdayUtil.buildIntervalFromSelection(weeks);
        // Equality slot for slot shows the two reorderings undo each other.
        assertArrayEquals(Alarm.INTERVAL_WORKDAY, interval);
        assertEquals("Every workday", WeekdayUtil.describeInterval(context, interval));
    }

    @Test
    public void buildingAnIntervalLeavesTheOnceConstantUntouched() {
        List<BtCmdSelectorModel> weeks = WeekdayUtil.createWeekdayList();
        weeks.get(0).setSelected(true);
        // Picker row 0 is Sunday, which lands in device slot 6, the last one.
        int[] interval = WeekdayUtil.buildIntervalFromSelection(weeks);
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 0, 1}, interval);
        // The constant still holds seven zeros, so building the interval did not write into
        // INTERVAL_ONCE.
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 0, 0}, Alarm.INTERVAL_ONCE);
    }

    @Test
    public void describesPresetsAndSingleDays() {
        assertEquals("Once", WeekdayUtil.describeInterval(context, Alarm.INTERVAL_ONCE));
        assertEquals("Every day", WeekdayUtil.describeInterval(context, Alarm.INTERVAL_WEEK));
        // Monday in slot 0 and Sunday in slot 6 give their short names in slot order, each
        // followed by the same separator, with no preset wording.
        assertEquals("Mon\u3000Sun\u3000", WeekdayUtil.describeInterval(context, new int[]{1, 0, 0, 0, 0, 0, 1}));
        // An empty array gives empty text, not the wording used for all zeros.
        assertEquals("", WeekdayUtil.describeInterval(context, new int[0]));
    }
}
