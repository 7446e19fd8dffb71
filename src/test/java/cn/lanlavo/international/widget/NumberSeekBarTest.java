/*
 * Checks NumberSeekBar with stepping turned on through a built attribute set. A 1000 by 40 bar
 * with no padding is measured and laid out by hand, then three drags are released at set x
 * positions and the progress is read back after each.
 */
package cn.lanlavo.international.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.lanlavo.international.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A stepping seek bar snaps the released thumb to the nearest multiple of ten, up to the end.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberSeekBarTest {

    private static void drag(View view, float x) {
        // All three events share one down time, and their event times step by 10 ms.
        long t = SystemClock.uptimeMillis();
        // Every drag presses at x 10, moves straight to x and lifts there.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 20, 0));
    }

    @Test
    public void aThumbReleasedNearTheEndSnapsToNinetyOrTheEnd() {
        NumberSeekBar bar = new NumberSeekBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.numberStepEnabled, "true").build());
        // With no padding the track spans the full 1000 px, so x 890 lands near 89 and snaps to
        // 90, and x 420 lands near 42 and snaps to 40.
        bar.setPadding(0, 0, 0, 0);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 40);

        // Releasing at the right edge must give the full 100.
        drag(bar, 1000);
        assertEquals(100, bar.getProgress());
        drag(bar, 890);
        assertEquals(90, bar.getProgress());
        drag(bar, 420);
        assertEquals(40, bar.getProgress());
    }
}
