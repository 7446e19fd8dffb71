/*
 * Adds pinch zoom to a RecyclerView by scaling the canvas its children are drawn on. The
 * detector's callback updates the shared scale and focus fields and asks for a redraw.
 * dispatchDraw then scales all child drawing around that focus. Touch events reach the detector
 * only while zoom is enabled, and setEnableScale(false) puts the scale back to 1.
 */
package com.lanlavo.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose content can be zoomed with two fingers (from 1x to 3x) once setEnableScale
 * is on; the zoom centres on the pinch.
 */
public class ZoomRecyclerView extends RecyclerView {

    private static final float MAX_SCALE = 3f;

    private boolean enableScale;
    private float scale = 1f;
    private float focusX;
    private float focusY;
    private final ScaleGestureDetector scaleDetector;

    public ZoomRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ZoomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each pinch step multiplies the current scale and clamps the result: at 2.5, a
                // factor of 1.4 gives 3.5, which is held to 3; shrinking stops at 1.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                invalidate();
                return true;
            }
        });
    }

    public void setEnableScale(boolean enableScale) {
        this.enableScale = enableScale;
        if (!enableScale) {
            scale = 1f;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (enableScale) {
            scaleDetector.onTouchEvent(e);
            // While a pinch is in progress the event is consumed so the list does not scroll with
            // it; otherwise the list scrolls as usual.
            if (scaleDetector.isInProgress()) {
                return true;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (scale == 1f) {
            super.dispatchDraw(canvas);
            return;
        }
        canvas.save();
        // Scaling about the last pinch focus keeps the point under the fingers in place; save and
        // restore keep the scale from applying to later drawing on this canvas.
        canvas.scale(scale, scale, focusX, focusY);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
