/*
 * Scrolling bar graph of sound levels, with the newest bar at the right edge. updateWave turns
 * each dB value into a fraction of the view height and appends it to levels. startWave runs a
 * main-thread tick that calls the callback and redraws every period milliseconds until stopWave.
 * stopWave stops the ticks, and clearWave drops the stored levels. Detaching from the window also
 * stops the tick.
 */
package cn.lanlavo.international.widget.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音波形：updateWave 送入音量（分贝，按 setWaveRange 的范围换算成竖条高度），从右向左滚动；
 * startWave 开始按间隔刷新并回调 WaveCallback（带开始时间），stopWave/finishWave 停止刷新，
 * resetWave/clearWave 清空波形
 */
public class WaveView extends View {

    public interface WaveCallback {
        void onWaveUpdate(long startTime);
    }

    private static final int BAR_WIDTH_DP = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds one fraction between 0.05 and 1 per updateWave call, oldest first.
     */
    private final List<Float> levels = new ArrayList<>();
    private int minDb = 0;
    private int maxDb = 100;
    private long startTime;
    private int period;
    private boolean running;
    private WaveCallback callback;

    /**
     * Each run re-posts itself, so the loop continues until running is false or the callbacks are
     * removed.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (callback != null) {
                callback.onWaveUpdate(startTime);
            }
            invalidate();
            handler.postDelayed(this, period);
        }
    };

    public WaveView(Context context) {
        super(context);
        paint.setColor(Color.DKGRAY);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
    }

    public void setWaveRange(int minDb, int maxDb) {
        this.minDb = minDb;
        this.maxDb = maxDb;
    }

    public void setWaveViewCallBack(WaveCallback callback) {
        this.callback = callback;
    }

    public void updateWave(int db) {
        // Maps dB onto the minDb..maxDb range. With the default 0..100, 60 dB becomes 0.6.
        // Math.max(1, ...) keeps an empty or reversed range from dividing by zero.
        float level = (float) (db - minDb) / Math.max(1, maxDb - minDb);
        // Values are clamped so that even silence draws a short bar. For example, 30 dB in a
        // 40..90 range gives -0.2 and is stored as 0.05.
        levels.add(Math.max(0.05f, Math.min(1f, level)));
        invalidate();
    }

    public void startWave(long delayMillis, int periodMillis) {
        // Removes any pending tick first, so calling startWave twice never runs two loops at once.
        handler.removeCallbacks(tick);
        // startTime is when the first tick is due. Every callback receives this same value.
        startTime = System.currentTimeMillis() + delayMillis;
        // The period is held at 16 ms or more. A requested 5 ms becomes 16.
        period = Math.max(16, periodMillis);
        running = true;
        handler.postDelayed(tick, delayMillis);
    }

    public void stopWave() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void finishWave() {
        stopWave();
        invalidate();
    }

    public void resetWave() {
        stopWave();
        clearWave();
    }

    public void clearWave() {
        levels.clear();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopWave();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = BAR_WIDTH_DP * getResources().getDisplayMetrics().density;
        float centerY = getHeight() / 2f;
        // Each bar and the gap after it take two bar widths. At density 3 a bar is 9 px, so a 900
        // px view shows 50 bars and skips older levels.
        int visible = (int) (getWidth() / (barWidth * 2));
        int from = Math.max(0, levels.size() - visible);
        float x = getWidth() - barWidth;
        for (int i = levels.size() - 1; i >= from; i--) {
            // The level scales half the height, so a level of 1 fills the view from top to bottom.
            float half = levels.get(i) * centerY;
            canvas.drawRect(x, centerY - half, x + barWidth, centerY + half, paint);
            x -= barWidth * 2;
        }
    }
}
