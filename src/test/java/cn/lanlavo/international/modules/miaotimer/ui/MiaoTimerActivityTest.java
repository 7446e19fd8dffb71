package cn.lanlavo.international.modules.miaotimer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.clock.ClockManager;
import app.timer.ui2.TimerAlarmFragment;
import app.timer.ui2.TimerTomatoFragment;
import cn.lanlavo.international.R;
import com.lanlavo.widget.timer.TimerCircleSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pomodoro timer: the screen opens on the tomato tab with the work and rest minutes the timer
 * holds, masked while no device is online; the tabs switch which page is shown and keep the
 * others; a rest drag let go between steps settles on the nearest step, and the thumbs sit on
 * the middle of the ring from the first layout.
 */
@RunWith(RobolectricTestRunner.class)
public class MiaoTimerActivityTest {

    private static Fragment find(MiaoTimerActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Touches the dial at the given angle (degrees clockwise from the top) and distance from its centre. */
    private static void touch(TimerCircleSeekBar bar, int action, double degrees, float radius) {
        double a = Math.toRadians(degrees);
        float x = (float) (bar.getCenterX() + radius * Math.sin(a));
        float y = (float) (bar.getCenterY() - radius * Math.cos(a));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void restDragLetGoBetweenStepsSettlesOnTheNearestStep() {
        ClockManager.getInstance().setWorkMinute(40);
        ClockManager.getInstance().setBreakMinute(10);
        MiaoTimerActivity activity = Robolectric.buildActivity(MiaoTimerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TimerCircleSeekBar bar = activity.findViewById(R.id.sb_timer);
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        float ring = (bar.getOuterRadius() + bar.getInnerRadius()) / 2 + 10;

        // on the ring under the rest thumb, which 10 minutes put at 94% of the dial; let go at 347
        // degrees, nearest to the 350 step (5 minutes)
        touch(bar, MotionEvent.ACTION_DOWN, 338.4, ring);
        touch(bar, MotionEvent.ACTION_MOVE, 347, ring);
        touch(bar, MotionEvent.ACTION_UP, 347, ring);
        assertEquals("05:00", ((TextView) activity.findViewById(R.id.tv_rest_time)).getText().toString());
        assertEquals(5, ClockManager.getInstance().getBreakMinute());
    }

    @Test
    public void workThumbSitsOnTheMiddleOfTheRing() {
        ClockManager.getInstance().setWorkMinute(90);
        ClockManager.getInstance().setBreakMinute(10);
        MiaoTimerActivity activity = Robolectric.buildActivity(MiaoTimerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TimerCircleSeekBar bar = activity.findViewById(R.id.sb_timer);
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        float middle = (bar.getOuterRadius() + bar.getInnerRadius()) / 2;

        // 90 minutes of work puts its thumb at the bottom; drag it from there to 120 degrees
        touch(bar, MotionEvent.ACTION_DOWN, 180, middle);
        touch(bar, MotionEvent.ACTION_MOVE, 120, middle);
        touch(bar, MotionEvent.ACTION_UP, 120, middle);
        assertEquals("60:00", ((TextView) activity.findViewById(R.id.tv_work_time)).getText().toString());
    }

    @Test
    public void opensOnTomatoTabAndSwitchesTabs() {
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
        assertTrue(tomato.isHidden());
        assertFalse(find(activity, TimerAlarmFragment.class).isHidden());
        assertTrue(activity.findViewById(R.id.tab_alarm).isSelected());
        assertFalse(activity.findViewById(R.id.tab_tomato).isSelected());
    }
}
