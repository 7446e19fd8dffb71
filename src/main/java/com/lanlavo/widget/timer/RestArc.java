/*
 * Left-hand rest handle of the timer dial. It holds its angle between 180 and 350 degrees,
 * measured clockwise from the top, and draws its sector counter-clockwise from the top. setAngle
 * clamps each new angle, using the last accepted one to tell a drag past the bottom from a drag
 * across the top. It then reports the derived progress to the host's listener, and a release adds
 * a second callback.
 */
package com.lanlavo.widget.timer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.libcore.R;

public class RestArc extends SeekArc {
    private int lastAngle;
    private int getProgressValue(){
        // Maps angle to progress in steps of 5 per 10 degrees with integer division: 350 gives 5,
        // 300 gives 30, 180 gives 90.
        return (360 - angle)/10 * 5;
    }
    RestArc(Context context, int progressDrawableId, ArcHost host) {
        super(context, progressDrawableId, host);
        angle = 350;
    }

    @Override
    protected void drawSweep(Canvas canvas, int startAngle, RectF bounds, int sweepAngle, Paint arcPaint) {
        Log.i("drawArc","left:"+sweepAngle);
        // A negative sweep draws counter-clockwise, so angle 350 gives -10 and fills the 10
        // degrees just left of the start angle.
        canvas.drawArc(bounds, startAngle, sweepAngle - 360, true, arcPaint);
    }

    @Override
    protected int correctAngle(int angle) {
        // Rounds to the nearest multiple of 10, halves up: 347 becomes 350 and 344 becomes 340.
        int p = angle / 10;
        int modulus = angle % 10;
        int targetAngle;
        if (modulus == 0){
            targetAngle = angle;
        }else  if (modulus >= 5){
            targetAngle = (p + 1) * 10;
        }else {
            targetAngle = p * 10;
        }

        return targetAngle;
    }

    @Override
    protected int getArcColor() {
        return Color.parseColor("#FAE64F");
    }

    @Override
    protected int getIconResId() {
        Log.i("action:","getProgressDrawableResId");
        return R.drawable.timer_icon_rest;
    }

    @Override
    protected void setAngle(int angle) {
        Log.i("touchChangeAngle","angle:"+angle+",lastAngle:"+lastAngle);
        // Below 180 the drag has left the left half. A jump from 350 to 5 (difference 345) crossed
        // the top and snaps to 350, while a move from 200 to 170 (difference 30) crossed the
        // bottom and snaps to 180.
        if (angle < 180) {
            int differ_left = lastAngle - angle;
            if (differ_left > 180){
                angle = 350;
            }else {
                angle = 180;
            }
            Log.i("touchChangeAngle","changeAngle:"+angle);
            updateThumbPosition();
        }else {
            // lastAngle records only angles that reach this branch or the upper clamp below, so it
            // remembers which side the handle was on.
            lastAngle = angle;
        }
        if (angle > 350){
            angle = 350;
            updateThumbPosition();
            lastAngle = angle;
        }
        super.setAngle(angle);

        TimerCircleSeekBar.OnSeekChangeListener seekBarChangeListener = host.getSeekBarChangeListener();
        if (seekBarChangeListener != null) {
            // Fires on every accepted angle, including those set through setRestProgress.
            seekBarChangeListener.onRestChanged(host.getTimerCircleSeekBar(),getProgressValue());
        }
    }

    @Override
    protected void onAngleChanged(int angle, boolean release) {
        super.onAngleChanged(angle, release);
        if (release) {
            TimerCircleSeekBar.OnSeekChangeListener seekBarChangeListener = host.getSeekBarChangeListener();
            if (seekBarChangeListener != null) {
                seekBarChangeListener.onRestReleased(host.getTimerCircleSeekBar(),getProgressValue());
            }
        }

    }

    public void setRestProgress(int workProgress) {
        // Inverse of getProgressValue: progress 30 becomes 60 degrees and angle 300. Values that
        // are not a multiple of 5 round down, and 0 gives 360, which setAngle clamps to 350.
        int v = workProgress / 5 * 10;
        setAngle(360 - v);
        updateThumbPosition();
        host.invalidateView();
    }

}
