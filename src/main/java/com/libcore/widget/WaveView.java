/*
 * Animates circles spreading from the centre. circles holds the creation time of each live circle.
 * The createCircle runnable adds one and reposts itself every speed ms while running is true.
 * onDraw works out each circle's radius and alpha from its age, drops circles older than duration,
 * and keeps redrawing about every 16 ms while any remain. stop, and detaching from the window, end
 * the posting.
 */
package com.libcore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple of circles spreading from the centre: after {@link #start()} a new circle begins every
 * speed ms and grows to the view's edge over duration ms, fading out as it grows.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Creation times in ms, oldest first; a circle's age decides its size and fade.
     */
    private final List<Long> circles = new ArrayList<>();
    private long duration = 2000;
    private int speed = 500;
    private boolean running;
    private long lastCreateTime;

    private final Runnable createCircle = new Runnable() {
        @Override
        public void run() {
            if (running) {
                newCircle();
                postDelayed(createCircle, speed);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void start() {
        if (!running) {
            running = true;
            // The first circle appears at once; after that the runnable reposts itself.
            createCircle.run();
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(createCircle);
    }

    private void newCircle() {
        long now = System.currentTimeMillis();
        // A circle is skipped if one was made less than speed ms ago, so restarting soon after a
        // stop does not create two circles close together.
        if (now - lastCreateTime < speed) {
            return;
        }
        circles.add(now);
        lastCreateTime = now;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long now = System.currentTimeMillis();
        Iterator<Long> iterator = circles.iterator();
        while (iterator.hasNext()) {
            long created = iterator.next();
            // Progress is age over duration: a circle 500 ms old with duration 2000 has progress
            // 0.25, so its radius is a quarter of the largest and its alpha is 191.
            float progress = (now - created) / (float) duration;
            if (progress >= 1f) {
                iterator.remove();
                continue;
            }
            // The paint's alpha is saved and put back so one circle's fade does not carry over to
            // the next circle.
            int alpha = paint.getAlpha();
            paint.setAlpha((int) (255 * (1f - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, paint);
            paint.setAlpha(alpha);
        }
        if (!circles.isEmpty()) {
            // Redrawing every 16 ms keeps the circles growing between new ones; once all are gone,
            // drawing stops until the next circle is added.
            postInvalidateDelayed(16);
        }
    }
}
