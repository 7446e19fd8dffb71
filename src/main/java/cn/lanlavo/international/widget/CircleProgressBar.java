/*
 * Keeps one clamped progress value and redraws when it changes. onDraw fits both arcs into the
 * largest square centred in the view, inset by half the 3 dp stroke so the line stays inside the
 * bounds.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Round progress bar: a grey ring with the done part (0-100) drawn over it clockwise from the top.
 */
public class CircleProgressBar extends View {
    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.DKGRAY);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        // For a 100x60 view at density 2, the stroke is 6, half is 3 and size is 60, so the oval
        // runs from 23,3 to 77,57.
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Starts at -90, the top, and sweeps clockwise: progress 25 covers 90 degrees and ends at
        // the right.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
    }
}
