/*
 * Turns raw touches into tap and long-press signals and replays copies of the triggering events on
 * otherView. A down schedules a long press after 500 ms and a move cancels it; a quick, still
 * release cancels it and schedules a tap after 300 ms, which the next down cancels. A long press
 * forwards the down event and a tap forwards the up event. All timing runs through one Handler, so
 * the runnables execute on the thread that created the view.
 */
package cn.lanlavo.international.widget.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Calendar;

public class TouchEmptyView extends View {

    private View otherView;
    private int downX;
    private int downY;
    private long downTime;
    private int tapCount = 0;
    private Handler handler = new Handler();
    private TapRunnable tapTask;
    private LongPressRunnable longPressTask;

    private int rawX;
    private int rawY;

    public TouchEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public TouchEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are stored on every event so hasMoved compares the up position
        // against the down position.
        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Any move event, even one under the 5 px threshold, cancels the pending long
                // press.
                tapCount = 0;
                handler.removeCallbacks(longPressTask);
                break;
            case MotionEvent.ACTION_UP:
                // A tap needs the finger within 5 px and a press of at most 500 ms; the 300 ms
                // delay leaves room for a following down to cancel it.
                if (!hasMoved() && Calendar.getInstance().getTimeInMillis() - downTime <= 500) {
                    handler.removeCallbacks(longPressTask);
                    tapTask = new TapRunnable(event);
                    handler.postDelayed(tapTask, 300);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                downTime = Calendar.getInstance().getTimeInMillis();
                tapCount++;
                // A new down within 300 ms of a tap cancels that tap, so of quick consecutive taps
                // only the later one is forwarded.
                if (tapTask != null) {
                    handler.removeCallbacks(tapTask);
                }
                // Fires after 500ms unless a move or a tap cancels it. A copy of the MotionEvent is
                // stored and passed on later.
                longPressTask = new LongPressRunnable(event);
                handler.postDelayed(longPressTask, 500);
                break;
        }
        // After ACTION_DOWN the framework keeps sending the gesture here only if this returns
        // true, which for a plain View depends on it being clickable.
        return super.onTouchEvent(event);
    }

    public void setOtherView(View otherView) {
        this.otherView = otherView;
    }


    public class LongPressRunnable implements Runnable {
        private MotionEvent event;

        LongPressRunnable(MotionEvent event) {
            this.event = MotionEvent.obtain(event);
        }

        @Override
        public void run() {
            tapCount = 0;
            if (otherView != null)
                otherView.onTouchEvent(event);
        }
    }

    public class TapRunnable implements Runnable {
        private MotionEvent event;

        TapRunnable(MotionEvent event) {
            this.event = MotionEvent.obtain(event);
        }

        @Override
        public void run() {
            tapCount = 0;
            if (otherView != null)
                otherView.onTouchEvent(event);
        }
    }

    private boolean hasMoved() {
        // Example: a down at (100, 100) and an up at (104, 106) counts as moved, since 6 exceeds
        // 5.
        return (Math.abs(downX - rawX) > 5 || Math.abs(downY - rawY) > 5);
    }

}
