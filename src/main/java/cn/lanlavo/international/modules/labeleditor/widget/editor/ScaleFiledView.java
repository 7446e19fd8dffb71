/*
 * Turns touch events on a linear layout into pan and pinch-zoom requests for the ScaleAdjuster set
 * through setCallback. handleTouch keeps a small state machine in touchMode: a first finger starts
 * a tap, moving it turns the tap into a drag that reports offsets, and a second finger far enough
 * from the first switches to scaling. Drag offsets are measured from the point stored by
 * recordTouch on the previous event. Scale factors are measured against the span and view scaleX
 * captured when the second finger went down. A lift while still in tap mode goes to the normal
 * LinearLayout dispatch, and every other event is consumed.
 */
package cn.lanlavo.international.modules.labeleditor.widget.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.utils.LogUtils;

import print.control.ScaleAdjuster;

public class ScaleFiledView extends LinearLayout {

    private static final int TOUCH_MOVE = 0x1;
    private static final int TOUCH_SCALE = 0x2;
    private static final int TOUCH_TAP = 0x3;
    private int touchMode = 0;
    private PointF downPoint = new PointF();
    /**
     * initialSpan is the finger distance when the second finger went down. lastSpan is the span at
     * the last reported scale, and it throttles further reports.
     */
    private float initialSpan = 1.0f;
    private float lastSpan = 1.0f;
    private float initialScaleX = 1.0f;
    /**
     * ACTION_MOVE takes drag deltas and the tap time window from this position and time of the
     * previous recorded event.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    private long lastTouchTime = 0;
    private ScaleAdjuster callback;

    public ScaleFiledView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleFiledView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    /**
     * Works only on events with at least two pointers, because getX(1) needs a second pointer, as
     * after ACTION_POINTER_DOWN.
     */
    private float pointerDistance(MotionEvent event) {
        float xDistance = event.getX(0) - event.getX(1);
        float yDistance = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(xDistance * xDistance + yDistance * yDistance);
    }

    private float midpointX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2f;
    }

    private float midpointY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2f;
    }

    private void notifyScale(float pivotX, float pivotY, float scaleX) {
        if (callback == null) return;
        callback.onScaleChange(pivotX, pivotY, scaleX);
    }

    private void notifyTranslate(int offsetX, int offsetY) {
        if (callback == null) return;
        callback.setOffset(offsetX, offsetY);
    }

    private float getScale() {
        if (callback == null) return 1.0f;
        return callback.getScale();
    }

    private void recordTouch(MotionEvent event) {
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        lastTouchTime = System.currentTimeMillis();
    }

    private boolean skipNextPointerUp = false;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    private boolean handleTouch(MotionEvent event) {
        LogUtils.e("=========event========filed:" + event.toString());
        // Masking strips the pointer index, so pointer down and up events match whichever finger
        // caused them.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            // Returning true on down is what lets the later move and up events of this gesture
            // reach this view.
            case MotionEvent.ACTION_DOWN:
                downPoint.set(event.getX(), event.getY());
                touchMode = TOUCH_TAP;
                recordTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
                if (touchMode == TOUCH_MOVE || touchMode == TOUCH_SCALE) {
                    touchMode = 0;
                    return true;
                } else if (touchMode == TOUCH_TAP) {
                    touchMode = 0;
                    // A lift with no drag or scale is handed to the regular LinearLayout dispatch,
                    // which passes it on to the children.
                    return super.dispatchTouchEvent(event);
                } else {
                    touchMode = 0;
                    return true;
                }
            case MotionEvent.ACTION_POINTER_UP:
                if (skipNextPointerUp) {
                    skipNextPointerUp = false;
                    return true;
                }
                if (touchMode == TOUCH_MOVE || touchMode == TOUCH_SCALE) {
                    touchMode = 0;
                    return true;
                } else if (touchMode == TOUCH_TAP) {
                    touchMode = 0;
                    return super.dispatchTouchEvent(event);
                } else {
                    touchMode = 0;
                    return true;
                }
            case MotionEvent.ACTION_POINTER_DOWN:
                initialSpan = pointerDistance(event);
                initialScaleX = getScaleX();
                // A second finger closer than 50 px leaves the mode unchanged, so the gesture
                // keeps dragging or tapping.
                if (initialSpan > 50) {
                    touchMode = TOUCH_SCALE;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                LogUtils.e("=========event========filed:mode--" + touchMode);
                if (touchMode == TOUCH_SCALE) {
                    float newSpan = pointerDistance(event);
                    // The span must have changed by more than 50 px since the fingers went down,
                    // and by at least 40 px since the last report. Example: initialSpan 200,
                    // initialScaleX 1 and newSpan 300 give 1.5, pivoted at the fingers' midpoint.
                    if (Math.abs(newSpan - initialSpan) > 50) {
                        if (Math.abs(newSpan - lastSpan) >= 40) {
                            float scaleX = newSpan / initialSpan;
                            float currentScale = scaleX * initialScaleX;
                            lastSpan = newSpan;
                            notifyScale(midpointX(event), midpointY(event), currentScale);
                        }
                    }
                } else if (touchMode == TOUCH_MOVE || touchMode == TOUCH_TAP) {
                    // Deltas are previous minus current position, truncated to whole pixels. Their
                    // negation, sent to notifyTranslate, is the movement since the last recorded
                    // event.
                    int deltaX = (int) (lastTouchX - event.getX());
                    int deltaY = (int) (lastTouchY - event.getY());
                    // Leaving tap mode at once needs both deltas above 10. Otherwise the tap
                    // survives within 100 ms of the last recorded event and returns before
                    // recordTouch. After that, any movement becomes a drag.
                    if (touchMode == TOUCH_TAP && deltaX > 10 && deltaY > 10) {
                        touchMode = TOUCH_MOVE;
                        notifyTranslate(-deltaX, -deltaY);
                    } else if (touchMode == TOUCH_TAP && (deltaX <= 10 || deltaY <= 10)
                            && (System.currentTimeMillis() - lastTouchTime) < 100) {
                        // short tap without enough movement
                        return true;
                    } else {
                        touchMode = TOUCH_MOVE;
                        notifyTranslate(-deltaX, -deltaY);
                    }
                }
                recordTouch(event);
                return true;
            default:
                return true;

        }
    }

    public void setCallback(ScaleAdjuster callback) {
        this.callback = callback;
    }
}
