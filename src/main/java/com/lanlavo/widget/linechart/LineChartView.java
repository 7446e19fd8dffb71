/*
 * Draws a line chart of labelled points, scaled between two axis bounds set from outside.
 * setValues copies the points and redraws, while the bound and colour setters only store their
 * values, so those take effect on the next draw. playAnimation drives the shared progress field
 * from 0 to 1, and onDraw multiplies each point's height by it, so the line rises from the x axis.
 * reset cancels the animation and puts progress back to 1.
 */
package com.lanlavo.widget.linechart;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of labelled values: x axis with one label per point, y axis from the axis minimum
 * to the axis maximum, the line drawn left to right (animated by playAnimation) with a shade
 * below it.
 */
public class LineChartView extends View {

    public static class PointValue {
        private final String label;
        private final float value;

        public PointValue(String label, float value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public float getValue() {
            return value;
        }
    }

    private final Paint axesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<PointValue> values = new ArrayList<>();
    private float axisMinValue;
    private float axisMaxValue;
    /**
     * The fraction of each point's height that is drawn; 1 shows the full chart, and lower values
     * come only from the animator.
     */
    private float progress = 1f;
    private TimeInterpolator interpolator;
    private ValueAnimator animator;

    public LineChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        axesPaint.setStrokeWidth(density);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        shadePaint.setStyle(Paint.Style.FILL);
    }

    public void setAxesColor(int color) {
        axesPaint.setColor(color);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setAxesWidth(float width) {
        axesPaint.setStrokeWidth(width);
    }

    public void setShadeColor(int color) {
        shadePaint.setColor(color);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setAxisMinValue(float axisMinValue) {
        this.axisMinValue = axisMinValue;
    }

    public void setAxisMaxValue(float axisMaxValue) {
        this.axisMaxValue = axisMaxValue;
    }

    /**
     * The points are copied, so later edits to the caller's list do not reach the chart; null
     * leaves the chart empty.
     */
    public void setValues(List<PointValue> values) {
        this.values.clear();
        if (values != null) {
            this.values.addAll(values);
        }
        invalidate();
    }

    /**
     * Drops the points and any running animation.
     */
    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        values.clear();
        progress = 1f;
        invalidate();
    }

    /**
     * A running animation is cancelled first, so two animators never write progress at once.
     */
    public void playAnimation(long duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text size stands for the height of one line of text and reserves margins for labels,
        // with two of them below the x axis for the point labels.
        float textHeight = textPaint.getTextSize();
        float left = getPaddingLeft() + textHeight;
        float right = getWidth() - getPaddingRight() - textHeight;
        float top = getPaddingTop() + textHeight;
        float bottom = getHeight() - getPaddingBottom() - 2 * textHeight;
        canvas.drawLine(left, bottom, right, bottom, axesPaint);
        canvas.drawLine(left, top, left, bottom, axesPaint);
        int count = values.size();
        // The axes are drawn even with no points; the line needs at least one point and a plot
        // area of positive width and height.
        if (count == 0 || right <= left || bottom <= top) {
            return;
        }
        float range = axisMaxValue - axisMinValue;
        // Points are spread evenly: 5 points over 400 px give a step of 100, so x runs 0, 100,
        // ..., 400 past left. A single point is placed in the middle.
        float step = count > 1 ? (right - left) / (count - 1) : 0;
        Path line = new Path();
        Path shade = new Path();
        float lastX = left;
        for (int i = 0; i < count; i++) {
            PointValue point = values.get(i);
            float x = count > 1 ? left + step * i : (left + right) / 2;
            // The value becomes a fraction of the y range and is clamped to 0..1 below. With min
            // 0, max 50 and value 20 the ratio is 0.4, so at progress 1 the point sits 40% of the
            // way up. A range of zero or less puts every point on the x axis.
            float ratio = range > 0 ? (point.getValue() - axisMinValue) / range : 0;
            float y = bottom - (bottom - top) * Math.max(0f, Math.min(1f, ratio)) * progress;
            if (i == 0) {
                line.moveTo(x, y);
                // The shade starts on the x axis under the first point, follows the line, and
                // closes back down to the axis under the last point, so it fills the area below
                // the line.
                shade.moveTo(x, bottom);
            } else {
                line.lineTo(x, y);
            }
            shade.lineTo(x, y);
            lastX = x;
            if (point.getLabel() != null) {
                // Labels are centred on the point's x because of CENTER alignment, and placed 1.5
                // text heights below the axis.
                canvas.drawText(point.getLabel(), x, bottom + 1.5f * textHeight, textPaint);
            }
        }
        shade.lineTo(lastX, bottom);
        shade.close();
        // The shade is drawn before the line so the line stays on top.
        canvas.drawPath(shade, shadePaint);
        canvas.drawPath(line, linePaint);
    }
}
