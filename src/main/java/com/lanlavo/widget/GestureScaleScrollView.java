/*
 * Extends ScrollView so its children are drawn through a translation and a uniform scale kept in
 * translateX, translateY and scale. Pinch gestures change the scale around the fingers' focus
 * point, a double tap animates between defaultScale and maxScale, and one-finger drags pan the
 * content while it is enlarged beyond 1. Panning is clamped with minTranslateX and minTranslateY,
 * which come from the measured size and the current or target scale, so onMeasure must run first
 * for the limits to mean anything. Animated changes run through one lazily created ValueAnimator
 * that sets scale and translation on each frame and raises the scaling flag, which suspends
 * panning.
 */
package com.lanlavo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.libcore.R;

/**
 * Scrollview which supports gesture scaling, double-tap zooming.
 */
@SuppressLint("ClickableViewAccessibility")
public class GestureScaleScrollView extends ScrollView {

    /**
     * Offset applied to the canvas before scaling, in view pixels; when scale is above 1 it is
     * kept between the min translation and 0.
     */
    float translateX, translateY;
    /**
     * Last position of the panning pointer; UP and CANCEL set it to -1, which the fallback path in
     * ACTION_MOVE treats as no previous position.
     */
    float lastX;
    float lastY;
    /**
     * Current uniform scale applied in dispatchDraw, starting at defaultScale.
     */
    float scale;
    int activePointerId = MotionEvent.INVALID_POINTER_ID; // 当前用于平移的手指id
    float minScale, defaultScale; // 缩放的最小倍率和默认倍率
    /**
     * Created on the first animateScale call and reused afterwards.
     */
    ValueAnimator scaleAnimator;
    ScaleGestureDetector scaleDetector; // 捕获缩放手势
    GestureDetectorCompat gestureDetector; // 捕获双击手势
    float focusX, focusY; // 缩放焦点坐标，双指中心
    float minTranslateY, minTranslateX; // 平移的下限
    /**
     * Taken from the measure specs, not from the final measured size.
     */
    float viewWidth, viewHeight;
    boolean scaling = false; // 是否正在缩放
    float maxScale; // 最大放大至原图x倍
    /**
     * When false, touch events go straight to ScrollView and neither gesture detector sees them.
     */
    boolean scaleEnabled = true;

    /**
     * Delegates to setTranslation; the animator and the scale listener move the content through
     * it.
     */
    static void applyTranslation(GestureScaleScrollView view, float tranX, float tranY) {
        view.setTranslation(tranX, tranY);
    }

    static void animateScaleOf(GestureScaleScrollView view, float start, float end) {
        view.animateScale(start, end);
    }

    /**
     * Clamps the stored translation in place.
     */
    private void clampTranslation() {
        float[] result = clampedTranslation(translateX, translateY);
        translateX = result[0];
        translateY = result[1];
    }

    /**
     * Translation of x and y need to be clamped to certain range, otherwise
     * the content will be out of view, which is undesirable
     */
    private float[] clampedTranslation(float tranX, float tranY) {
        float newTranX = 0f, newTranY = 0f;
        // Clamping applies only when enlarged; at scale 1 or below the translation passes through
        // unchanged. With viewWidth 1000 at scale 2, minTranslateX is -1000, so a tranX of 50
        // becomes 0 and -1200 becomes -1000, keeping the scaled content covering the view.
        if (scale > 1) {
            // 水平方向平移
            if (tranX > 0) {
                newTranX = 0;
            } else if (tranX < minTranslateX) {
                newTranX = minTranslateX;
            } else {
                newTranX = tranX;
            }

            // 垂直方向平移
            if (tranY > 0) {
                newTranY = 0;
            } else if (tranY < minTranslateY) {
                newTranY = minTranslateY;
            } else {
                newTranY = tranY;
            }
        } else {
            newTranX = tranX;
            newTranY = tranY;
        }
        return new float[]{newTranX, newTranY};
    }

    public GestureScaleScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public GestureScaleScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attributeSet) {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());  // 捕获缩放手势
        gestureDetector = new GestureDetectorCompat(getContext(), new DoubleTapListener());
        if (attributeSet != null) {
            // Defaults are min 0.5, max 2.0, default 1 and 300 ms; the same values are used when
            // no attribute set is given.
            TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.GestureScaleScrollView, 0, 0);
            // need to read attributes
            minScale = ta.getFloat(R.styleable.GestureScaleScrollView_min_scale, 0.5f);
            maxScale = ta.getFloat(R.styleable.GestureScaleScrollView_max_scale, 2.0f);
            defaultScale = ta.getFloat(R.styleable.GestureScaleScrollView_default_scale, 1f);
            scale = defaultScale;
            zoomDuration = ta.getInteger(R.styleable.GestureScaleScrollView_zoom_duration, 300);
            ta.recycle();
        } else {
            minScale = 0.5f;
            maxScale = 2.0f;
            defaultScale = 1.0f;
            scale = 1.0f;
            zoomDuration = 300;
        }
    }

    private void initAnimator() {
        scaleAnimator = new ValueAnimator();
        scaleAnimator.setInterpolator(new DecelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each frame reads the three named values set in animateScale and writes them
                // straight into the fields that dispatchDraw uses.
                scale = (float)((Float) animator.getAnimatedValue("scale"));
                applyTranslation(GestureScaleScrollView.this, (float)((Float) animator.getAnimatedValue("tranX")),
                        (float)((Float) animator.getAnimatedValue("tranY")));
                invalidate();
            }
        });
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // While this flag is set, ACTION_MOVE skips panning so a drag cannot fight the
                // running animation.
                scaling = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scaling = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                scaling = false;
            }
        });
    }

    private void setTranslation(float x, float y) {
        this.translateX = x;
        this.translateY = y;
    }

    private void animateScale(float start, float end) {
        if (null == scaleAnimator) {
            initAnimator();
        }
        // A request that arrives while an animation runs is dropped, not queued.
        if (scaleAnimator.isRunning()) {
            return;
        }

        // recompute the minTranslateY and minTranslateX for the target scale
        minTranslateX = viewWidth - viewWidth * end;
        minTranslateY = viewHeight - viewHeight * end;

        float old_tranX = translateX, old_tranY = translateY;
        // Shifting by (end - start) times the focus keeps the focus point fixed on screen: going
        // from scale 1 to 2 with translation 0 and focusX 300 gives -300, so content point 300
        // lands at -300 + 2 × 300 = 300. The limits were recomputed for the target scale above, so
        // the end translation is clamped against the final size.
        float new_tranX=old_tranX - (end - start) * focusX;
        float new_tranY=old_tranY - (end - start) * focusY;
        float[] result = clampedTranslation(new_tranX, new_tranY);
        float newTranX = result[0], newTranY = result[1];

        PropertyValuesHolder scalePvh = PropertyValuesHolder.ofFloat("scale", start, end);
        PropertyValuesHolder tranXPvh = PropertyValuesHolder.ofFloat("tranX", old_tranX, newTranX);
        PropertyValuesHolder tranYPvh = PropertyValuesHolder.ofFloat("tranY", old_tranY, newTranY);

        scaleAnimator.setValues(scalePvh, tranXPvh, tranYPvh);
        scaleAnimator.setDuration(zoomDuration);
        scaleAnimator.start();
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // Translating before scaling maps a content point p to translate + scale × p on screen;
        // save and restore keep this transform from reaching later drawing on the same canvas.
        canvas.save();
        canvas.translate(translateX, translateY);    // 平移（位移）
        canvas.scale(scale, scale);   // 缩放
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are recorded before super.onMeasure; the min translation values are computed from
        // them.
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        if (!scaleEnabled) {
            return super.onTouchEvent(ev);
        }
        // Each detector is called in its own statement so both see every event; combining the
        // calls with || would skip the double-tap detector whenever the scale detector returned
        // true.
        boolean retVal = scaleDetector.onTouchEvent(ev);
        boolean dt = gestureDetector.onTouchEvent(ev);

        retVal = dt || retVal;

        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                int pointerIndex = ev.getActionIndex();
                float x = ev.getX(pointerIndex);
                float y = ev.getY(pointerIndex);
                lastX = x;
                lastY = y;
                // ACTION_DOWN carries a single pointer, so index 0 is the finger that went down.
                activePointerId = ev.getPointerId(0); // 记住第一根手指的id
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                try {
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    float x = ev.getX(pointerIndex);
                    float y = ev.getY(pointerIndex);
                    // Panning happens only when enlarged and not mid-scale; lastX and lastY are
                    // updated in every case, so the next move takes its delta from the current
                    // position and the content does not jump.
                    if (!scaling && scale > 1.0f) {
                        float dx = x - lastX;
                        float dy = y - lastY;
                        float tranX = translateX + dx;
                        float tranY = translateY + dy;
                        setTranslation(tranX, tranY);
                        clampTranslation();
                    }
                    invalidate();
                    lastX = x;
                    lastY = y;
                } catch (Exception e) {
                    // active pointer not found: fall back to the primary pointer
                    float x = ev.getX();
                    float y = ev.getY();
                    if (!scaling && scale > 1.0f) {
                        // Skips the delta when lastX still holds the -1 set by UP or CANCEL.
                        if (lastX != -1) {
                            float dx = x - lastX;
                            float dy = y - lastY;
                            float tranX = translateX + dx;
                            float tranY = translateY + dy;
                            setTranslation(tranX, tranY);
                            clampTranslation();
                        }
                    }
                    invalidate();
                    lastX = x;
                    lastY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Clearing the pointer and setting the -1 marker ends the drag, so the next
                // gesture starts fresh.
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                lastX = -1;
                lastY = -1;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                lastX = -1;
                lastY = -1;
                break;
            }
            // 处理多点的问题
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndex = ev.getActionIndex();
                int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new active pointer and adjust accordingly.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        // ScrollView still handles every event, so vertical scrolling keeps working alongside the
        // gestures.
        return super.onTouchEvent(ev) || retVal;
    }

    private class ScaleListener implements  ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float old_scale = scale;
            // The factor accumulates by multiplication and is then clamped to the range minScale
            // to maxScale.
            scale *= detector.getScaleFactor();
            scale = Math.max(minScale, Math.min(scale, maxScale));

            // minTranslateY and minTranslateX also depends on scale factor
            minTranslateX = viewWidth - viewWidth * scale;
            // The limits follow the new scale: viewHeight 800 at scale 1.5 gives minTranslateY
            // -400.
            minTranslateY = viewHeight - viewHeight * scale;

            // The translation below shifts by focus × (old − new) so the content under the fingers
            // stays put: from scale 1 to 1.5 with focusX 200, translateX drops by 100.
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            // 以缩放焦点为中心平移
            applyTranslation(GestureScaleScrollView.this, translateX + focusX * (old_scale - scale),
                    translateY + focusY * (old_scale - scale));

            // Setting scaling here suspends panning until onScaleEnd clears it.
            scaling = true;
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // 缩放不大于默认倍率时，重新计算缩放焦点并以动画恢复到默认倍率
            if (scale <= defaultScale) {
                // The point that stays fixed when scaling from 1 satisfies translate = focus × (1
                // − scale), so it is recovered as -translate / (scale − 1); at scale 0.5 with
                // translateX 100, focusX is 200. At scale exactly 1 with zero translation this is
                // 0/0, and the NaN is replaced by 0.
                focusX = -translateX / (scale - 1);
                focusY = -translateY / (scale - 1);
                focusX = Float.isNaN(focusX) ? 0f : focusX;
                focusY = Float.isNaN(focusY) ? 0f : focusY;
                animateScale(scale, defaultScale);
            }
            scaling = false;
        }
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            float old_scale = scale, new_scale = maxScale;

            // At the default scale a double tap zooms to maxScale around the tap point. At any
            // other scale it animates back to defaultScale around the fixed point recovered from
            // the translation, and scale 1 uses the tap point to avoid dividing by zero.
            if (scale == defaultScale) {
                focusX = ev.getX();
                focusY = ev.getY();
            } else {
                focusX = scale == 1 ? ev.getX() : -translateX / (scale - 1);
                focusY = scale == 1 ? ev.getY() : -translateY / (scale - 1);
                new_scale = defaultScale;
            }

            // animateScale ignores this tap while a previous zoom is still animating.
            animateScale(old_scale, new_scale);
            return super.onDoubleTap(ev);
        }
    }

    /** enable scale or not */
    public void setEnableScale(boolean enable) {
        // Only a change of state acts; disabling while scaled animates back to scale 1 around the
        // last stored focus point.
        if (scaleEnabled != enable) {
            scaleEnabled = enable;
            // recover if disabled
            if (!enable && scale != 1.f) {
                animateScale(scale, 1.f);
            }
        }
    }

    /** 动画持续时间 ms */
    int zoomDuration;
}
