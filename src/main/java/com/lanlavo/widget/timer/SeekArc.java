/*
 * Base for the two handles of TimerCircleSeekBar. It keeps one angle in degrees clockwise from the
 * top, turns touches on the host view into angle changes, and draws a gradient sector and a thumb
 * bitmap. The host supplies the center and radii through ArcHost, and updateRadii, updateProgress
 * and updateThumbPosition must run once those are known, which onMeasure does. Subclasses decide
 * clamping in setAngle, snapping in correctAngle and the direction of the sweep. Touches inside
 * the ring band move the thumb freely, while lifting the finger or straying off the band snaps the
 * angle to a multiple of 10 and re-places the thumb from the stored progress.
 */
package com.lanlavo.widget.timer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.Log;
import android.view.MotionEvent;

import app.util.DensityUtils;

public abstract class SeekArc {
    /**
     * Shared with subclasses; 10 is WorkArc's lower clamp, and RestArc overrides it to 350 in its
     * constructor.
     */
    int angle = 10;
    private RectF arcBounds = new RectF();

    private Paint arcPaint = new Paint();
    private Paint thumbPaint;

    private float thumbX, thumbY;
    /**
     * Top-left of the thumb as last drawn; hitThumb tests against this rectangle, so it reflects
     * the previous frame.
     */
    private float thumbLeft, thumbTop;
    private float trackRadius;
    private float ringHalfWidth;
    /** 拖动按钮 */
    private Bitmap thumbBitmap;

    private static final int[] gradientColors = {
            Color.parseColor("#FCC449"),
            Color.parseColor("#FDBF3E"),
            Color.parseColor("#FAE64F"),
            Color.parseColor("#FBDE4B"),
            Color.parseColor("#FCC449")
    };

    /**
     * Angle as a whole percentage of a full turn, which is the unit angleToX and angleToY take.
     */
    private int progressPercent;

    ArcHost host;


    SeekArc(Context context, int progressDrawableId, ArcHost host) {
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(5f);
        arcPaint.setStyle(Paint.Style.FILL);
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStrokeWidth(5f);
        thumbPaint.setStyle(Paint.Style.FILL);
        this.host = host;
        // Zero or negative ids fall back to the subclass's own icon.
        if (progressDrawableId <= 0) {
            progressDrawableId = getIconResId();
        }
        thumbBitmap = BitmapFactory.decodeResource(context.getResources(), progressDrawableId);
        thumbPaint.setColor(getArcColor());
        int w = DensityUtils.dpToPx(context,33);
        if (thumbBitmap.getWidth() != w) {
            thumbBitmap = scaleBitmap(thumbBitmap, w);
        }
    }

    private float getRingHalfWidth() {
        return ringHalfWidth;
    }

    private float getTrackRadius() {
        return trackRadius;
    }

    private float angleToX(int angle, float radius) {
        // The angle argument is a percentage: 25 gives a quarter turn. Subtracting π/2 puts 0 at
        // the top, so values run clockwise in screen coordinates.
        return (float) (host.getCenterX() + radius * Math.cos((float) (angle * 2 * Math.PI / 100) - Math.PI / 2));
    }

    private float getThumbLeft() {
        return thumbX - thumbBitmap.getWidth() / 2f;
    }

    private float angleToY(int angle, float radius) {
        return (float) (host.getCenterY() + radius * Math.sin((float) (angle * 2 * Math.PI / 100) - Math.PI / 2));
    }

    private float getThumbTop() {
        return thumbY - thumbBitmap.getHeight() / 2f;
    }

    private void handleTouch(float x, float y, boolean release) {
        float cx = host.getCenterX();
        float cy = host.getCenterY();
        float outer = host.getOuterRadius();
        float factor = host.getAdjustmentFactor();
        float inner = host.getInnerRadius();

        float dx = x - cx;
        float dy = y - cy;
        Log.i("==timer====", "x - cx:" + dx + ",y - cy:" + dy);
        // Distance from the center decides whether the touch counts as on the ring, with the
        // adjustment factor widening the band on both sides.
        float distance = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        // Match touch to area around track
        if (distance < outer + factor && distance > inner - factor && !release) {
            float radius = getTrackRadius();
            // atan2(dx, cy - y) is the clockwise angle from the top; subtracting π/2 turns it back
            // into the standard x-axis angle, so the thumb sits on the track radius in the
            // direction of the touch.
            thumbX = (float) (cx + radius * Math.cos(Math.atan2(dx, cy - y) - (Math.PI / 2)));
            thumbY = (float) (cy + radius * Math.sin(Math.atan2(dx, cy - y) - (Math.PI / 2)));
            double angle = Math.atan2(dx, cy - y);
            double toDegrees = Math.toDegrees(angle);
            Log.i("==timer====", "toDegrees:" + toDegrees);
            // Maps atan2's -180..180 result into 0..360: a touch straight left gives -90, which
            // becomes 270.
            float degree = (float) (360 + toDegrees) % 360;

            if (degree < 0) {
                degree += 2 * Math.PI;
            }
            Log.i("==timer====", "degree:" + degree);
            int clamped = Math.round(degree);
            onAngleChanged(clamped, release);
            host.invalidateView();
        } else {
            // Reached on release and on any touch outside the band; the stored angle, not the
            // touch point, is snapped, and the thumb is then placed from the refreshed
            // progressPercent.
            int correctDegrees = correctAngle(angle);
            Log.i("==touchChangeAngle====", "correctDegrees:" + correctDegrees + "，angle：" + angle);
            onAngleChanged(correctDegrees, release);
            updateThumbPosition();
            host.invalidateView();
        }
    }

    protected abstract int correctAngle(int angle);

    private Bitmap scaleBitmap(Bitmap bm, int newWidth) {
        if (bm == null){
            return null;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        // Both axes are scaled to newWidth, so the result is newWidth square: a 66×44 source
        // becomes 33×33 for newWidth 33.
        float scale = newWidth * 1.0f;
        matrix.preScale(scale / width, scale / height);
        Bitmap newBm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        // createBitmap can hand back the source unchanged; the source is recycled only when a new
        // bitmap was made.
        if (newBm.equals(bm)) {
            return newBm;
        }
        bm.recycle();
        return newBm;
    }

    protected void touchDown(float mTouchX, float mTouchY) {
        handleTouch(mTouchX, mTouchY,false);
    }

    protected abstract void drawSweep(Canvas canvas, int startAngle, RectF bounds, int sweepAngle, Paint arcPaint);

    /** 绘制进度圆弧（渐变弧） */
    void drawProgress(Canvas canvas, int startAngle) {
        drawSweep(canvas, startAngle, arcBounds, angle, arcPaint);
    }

    /** 绘制拖动按钮 */
    void drawThumb(Canvas canvas) {
        thumbLeft = getThumbLeft();
        thumbTop = getThumbTop();
        float centerX = thumbLeft + thumbBitmap.getWidth() / 2f;
        float centerY = thumbTop + thumbBitmap.getHeight() / 2f;

        // A disc in the arc colour, sized to half the ring width, sits behind the icon.
        canvas.drawCircle(centerX, centerY, getRingHalfWidth(), thumbPaint);
        canvas.drawBitmap(thumbBitmap, thumbLeft, thumbTop, null);
    }

    protected abstract int getArcColor();

    protected abstract int getIconResId();

    /** 判断是否命中拖动按钮 */
    boolean hitThumb(MotionEvent event) {
        float left = thumbLeft;
        float right = left + thumbBitmap.getWidth();
        float top = thumbTop;
        float bottom = top + thumbBitmap.getHeight();
        Log.i("isTouchRight", "left:" + left + ",right:" + right + ",top:" + top + ",bottom:" + bottom
                + ",event.getX():" + event.getX() + ",event.getY():" + event.getY());
        // Only the first pointer is tested, against the thumb rectangle from the last draw.
        return event.getX(0) >= left && event.getX(0) <= right
                && event.getY(0) >= top && event.getY(0) <= bottom;
    }

    /** 处理触摸事件 */
    boolean dispatchTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Other actions, such as cancel, are ignored but still reported as handled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                handleTouch(x, y,false);
                return true;
            case MotionEvent.ACTION_UP:
                handleTouch(x, y,true);

                return true;
        }
        return true;
    }

    /**
     * Order matters: trackRadius reads the ringHalfWidth set just before it, so the track runs
     * through the middle of the ring.
     */
    public void updateRadii() {
        // With an outer radius of 300 and an inner radius of 180, the half width is 60 and the
        // track radius is 240.
        this.ringHalfWidth = (host.getOuterRadius() - host.getInnerRadius()) / 2f;
        this.trackRadius = host.getOuterRadius() - getRingHalfWidth();

    }

    /** 更新拖动按钮位置 */
    void updateThumbPosition() {
        // Placed from progressPercent rather than angle, so the thumb lands on a whole percent:
        // angle 350 gives 97 percent, about 349 degrees.
        float cx = angleToX(progressPercent, getTrackRadius());
        float cy = angleToY(progressPercent, getTrackRadius());
        this.thumbX = cx;
        this.thumbY = cy;
    }

    /** 更新进度百分比 */
    void updateProgress() {
        // The *100/100 cancels out, leaving angle as a rounded percentage of 360: 180 gives 50 and
        // 10 gives 3.
        progressPercent = Math.round((angle / 360f) * 100 / 100 * 100);
    }

    protected void setAngle(int angle) {
        this.angle = angle;
        updateProgress();
    }

    /** 设置绘制区域边界 */
    void setBounds(float left, float top, float right, float bottom) {
        arcBounds.set(left, top, right, bottom);
    }

    /** 应用渐变色 */
    void applyGradient(float centerX, float centerY) {
        // Null positions spread the five colours evenly around the center, starting at the
        // positive x axis; the first and last colours match, so the join shows no seam.
        arcPaint.setShader(new SweepGradient(centerX, centerY, gradientColors, null));
    }

    protected void onAngleChanged(int angle, boolean release) {
        setAngle(angle);
    }

    /**
     * Implemented by TimerCircleSeekBar; gives the arcs their geometry, the change listener and a
     * way to request a redraw.
     */
    public interface ArcHost {
        float getCenterX();

        float getCenterY();

        float getAdjustmentFactor();

        float getInnerRadius();

        float getOuterRadius();

        TimerCircleSeekBar.OnSeekChangeListener getSeekBarChangeListener();

        TimerCircleSeekBar getTimerCircleSeekBar();

        void invalidateView();
    }
}
