/*
 * Drives the ring from a main-thread handler that reruns the tick runnable every 100 ms while
 * running is true. Progress comes from the time elapsed since start() rather than from counting
 * ticks. start, stop, reset and detaching from the window all cancel queued ticks, and the running
 * flag also ends a tick that was already posted.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A countdown drawn as a ring: after start() the arc fills over the set time, the listener hears
 * each whole second (onTick with the seconds passed) and onFinish when the time is up.
 */
public class CircleTextProgressbar extends AppCompatTextView {

    private static final long TICK = 100;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The countdown lasts 3 seconds by default, until setTimeMillis changes it.
     */
    private long timeMillis = 3000;
    private long startTime;
    private boolean running;
    private int progress;
    private int lastSecond;
    private CountdownProgressListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Elapsed time comes from the realtime clock, so a late tick skips ahead rather than
            // slowing the countdown.
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            if (elapsed >= timeMillis) {
                progress = 100;
                running = false;
                invalidate();
                if (listener != null) {
                    listener.onProgress(progress);
                    listener.onFinish();
                }
                return;
            }
            // With 3000 ms set and 1500 ms elapsed, progress is 50 and second is 1.
            progress = (int) (elapsed * 100 / timeMillis);
            int second = (int) (elapsed / 1000);
            if (listener != null) {
                listener.onProgress(progress);
                // There is no onTick for second 0, and none for the last whole second: with 3000
                // ms the listener hears 1 and 2, then onProgress(100) and onFinish.
                if (second != lastSecond) {
                    lastSecond = second;
                    listener.onTick(second);
                }
            }
            invalidate();
            handler.postDelayed(this, TICK);
        }
    };

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.DKGRAY);
        // The width is in pixels, not dp.
        setProgressLineWidth(4);
    }

    public void setTimeMillis(long timeMillis) {
        // Zero or a negative value becomes 1 ms, so the divisions in the tick never divide by
        // zero.
        this.timeMillis = timeMillis > 0 ? timeMillis : 1;
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressLineWidth(int width) {
        linePaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setCountdownProgressListener(CountdownProgressListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Clears any pending tick first, so a restart never runs two loops at once.
        handler.removeCallbacks(tick);
        startTime = SystemClock.elapsedRealtime();
        progress = 0;
        lastSecond = 0;
        running = true;
        handler.post(tick);
    }

    /**
     * Stops counting and keeps the arc where it is.
     */
    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Stops counting and empties the arc.
     */
    public void reset() {
        stop();
        progress = 0;
        lastSecond = 0;
        invalidate();
    }

    /**
     * Whole seconds counted since start.
     */
    public int getCurrentSecond() {
        return lastSecond;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the handler from posting ticks to a view that is no longer shown.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = progressPaint.getStrokeWidth() / 2;
        // The arc rect follows the view's own bounds, so a non-square view draws an ellipse;
        // insetting by half the stroke keeps the line inside them.
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcRect, 0, 360, false, linePaint);
        canvas.drawArc(arcRect, -90, 360f * progress / 100, false, progressPaint);
        // Called last so the text is painted on top of the ring.
        super.onDraw(canvas);
    }

    public interface CountdownProgressListener {
        void onProgress(int progress);

        void onTick(int second);

        void onFinish();
    }
}
