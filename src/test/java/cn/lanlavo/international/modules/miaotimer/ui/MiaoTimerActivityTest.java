/*
 * Sets the timer's work and break minutes, opens the timer screen and checks the tomato tab's page
 * shows them. The mask over the screen must be visible. Pressing the alarm button must then hide
 * the tomato fragment and show the alarm fragment, with the tab selection following. Both pages
 * are found in the one fragment manager, so switching hides pages rather than removing them.
 */
package cn.lanlavo.international.modules.miaotimer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.clock.ClockManager;
import app.timer.ui2.TimerAlarmFragment;
import app.timer.ui2.TimerTomatoFragment;
import cn.lanlavo.international.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pomodoro timer: the screen opens on the tomato tab with the work and rest minutes the timer
 * holds, masked while no device is online; the tabs switch which page is shown and keep the
 * others.
 */
@RunWith(RobolectricTestRunner.class)
public class MiaoTimerActivityTest {

    /**
     * Returns the first fragment of the given type. If none is found it throws an AssertionError
     * naming the class, so a missing page fails clearly instead of with a null pointer.
     */
    private static Fragment find(MiaoTimerActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void opensOnTomatoTabAndSwitchesTabs() {
        // The values are set before the activity is built because the tomato page shows them when
        // it is set up. For example, 40 becomes "40:00" and 10 becomes "10:00".
        ClockManager.getInstance().setWorkMinute(40);
        ClockManager.getInstance().setBreakMinute(10);
        MiaoTimerActivity activity = Robolectric.buildActivity(MiaoTimerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment tomato = find(activity, TimerTomatoFragment.class);
        assertFalse(tomato.isHidden());
        assertEquals("40:00", ((TextView) tomato.getView().findViewById(R.id.tv_work_time)).getText().toString());
        assertEquals("10:00", ((TextView) tomato.getView().findViewById(R.id.tv_rest_time)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_mask).getVisibility());

        activity.findViewById(R.id.btn_alarm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tomato fragment is still found after the switch, so it was hidden, not removed.
        assertTrue(tomato.isHidden());
        assertFalse(find(activity, TimerAlarmFragment.class).isHidden());
        assertTrue(activity.findViewById(R.id.tab_alarm).isSelected());
        assertFalse(activity.findViewById(R.id.tab_tomato).isSelected());
    }
}
