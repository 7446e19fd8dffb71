/*
 * Drives HandWritingView with synthetic touch strokes and collects the bitmap of each message 1
 * through a main-looper Handler. Main-looper time is advanced with ShadowLooper, so the pauses are
 * controlled. Strokes 300 ms apart stay one character, and a further second of idle time lets the
 * hand-off fire.
 */
package cn.lanlavo.international.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Sticky-note handwriting: a written character is handed to the note screen as message 1 with a
 * "bitmap" once the writer pauses, cut to the strokes, and the next character starts on a clean
 * pad.
 */
@RunWith(RobolectricTestRunner.class)
public class HandWritingViewTest {

    /**
     * Builds one straight stroke, 20 ms long, from down to up through its midpoint, starting at
     * the current uptime.
     */
    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void aPausedCharacterIsHandedOnCutToItsStrokes() {
        final List<Bitmap> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 1) {
                received.add((Bitmap) msg.getData().getParcelable("bitmap"));
            }
            // Returning false lets the handler go on to its own handleMessage, which does nothing
            // here.
            return false;
        });
        HandWritingView view = new HandWritingView(RuntimeEnvironment.getApplication());
        view.setHandler(handler);
        // Measuring and laying out at 400 by 300 gives the view a size, which the bitmap bounds
        // checks below compare against.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);

        stroke(view, 100, 100, 160, 100);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // A second stroke within the pause belongs to the same character.
        stroke(view, 130, 80, 130, 140);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Each pause so far has been only 300 ms, so nothing has been handed over yet.
        assertEquals(0, received.size());

        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, received.size());
        Bitmap character = received.get(0);
        assertNotNull(character);
        // The strokes span 60 pixels each way, 100 to 160 across and 80 to 140 down. A bitmap at
        // least that big but smaller than the view shows it was cut to the strokes.
        assertTrue(character.getWidth() < 400 && character.getWidth() >= 60);
        assertTrue(character.getHeight() < 300 && character.getHeight() >= 60);

        // release is expected to clear the pad and any pending hand-off, so another second passes
        // with no new message.
        view.release();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, received.size());
    }
}
