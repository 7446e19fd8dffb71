/*
 * Handles presses itself. ACTION_DOWN resets the count, reports the press start and clicks once,
 * then schedules repeatClick, which clicks and reschedules itself until the press ends, the view
 * is detached or it becomes disabled. Each click raises clickCount, which ClickListener receives;
 * PressListener gets the final count again when the press ends.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button that clicks once when tapped and keeps clicking while it is held down; each
 * click tells the listener how many clicks the current press has made.
 */
public class LongPressImageView extends AppCompatImageView {

    /**
     * Repeats wait this long, then come once per interval: a press held a little over 1000 ms
     * makes clicks at 0, 400, 500 … 1000 ms, eight in all.
     */
    private static final long REPEAT_DELAY = 400;
    private static final long REPEAT_INTERVAL = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ClickListener clickListener;
    private PressListener pressListener;
    private int clickCount;

    private final Runnable repeatClick = new Runnable() {
        @Override
        public void run() {
            performRepeatClick();
            handler.postDelayed(this, REPEAT_INTERVAL);
        }
    };

    public LongPressImageView(Context context) {
        super(context);
    }

    public LongPressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongPressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPresseLisener(PressListener pressListener) {
        this.pressListener = pressListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, any running repeat stops and the touch goes to the standard handling.
        if (!isEnabled()) {
            stopRepeat();
            return super.onTouchEvent(event);
        }
        // Enabled touches never reach the standard handling, so clicks arrive only through
        // ClickListener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickCount = 0;
                if (pressListener != null) {
                    pressListener.onPressStart();
                }
                performRepeatClick();
                handler.postDelayed(repeatClick, REPEAT_DELAY);
                // Taking the down event keeps the later move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopRepeat();
                if (pressListener != null) {
                    pressListener.onPressEnd(clickCount);
                }
                return true;
            default:
                // Moves are consumed; sliding off the view does not end the press, only up or
                // cancel does.
                return true;
        }
    }

    private void performRepeatClick() {
        // If the view becomes disabled mid-press, the repeats stop without counting a click; the
        // press end is still reported on up.
        if (!isEnabled()) {
            stopRepeat();
            return;
        }
        clickCount++;
        if (clickListener != null) {
            clickListener.onClick(clickCount);
        }
    }

    private void stopRepeat() {
        handler.removeCallbacks(repeatClick);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending repeat so it does not keep clicking after the view leaves the
        // window.
        stopRepeat();
        super.onDetachedFromWindow();
    }

    public interface ClickListener {
        void onClick(int clickCount);
    }

    /**
     * Start and end of a press; listeners take the ones they need.
     */
    public interface PressListener {
        default void onPressStart() {
        }

        default void onPressEnd(int clickCount) {
        }
    }
}
