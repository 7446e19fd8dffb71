/*
 * Right-hand work handle of the timer dial. It holds its angle between 10 and 180 degrees
 * clockwise from the top and sweeps its sector clockwise from there. setAngle clamps each new
 * angle, comparing it with the last accepted angle to tell a drag past the bottom from one across
 * the top. It then reports progress to the host's listener, and a release adds a second callback.
 */
package com.lanlavo.widget.timer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.libcore.R;

public class WorkArc extends SeekArc {
    private int lastAngle;
    private int getProgressValue(){
        // Integer steps of 5 per 10 degrees: 10 gives 5, 175 gives 85, 180 gives 90.
        return angle/10 *5;
    }
    WorkArc(Context context, int progressDrawableId, ArcHost host) {
        super(context, progressDrawableId, host);
    }

    @Override
    protected void drawSweep(Canvas canvas, int startAngle, RectF bounds, int sweepAngle, Paint arcPaint) {
        Log.i("drawArc","right:"+sweepAngle);
        // A positive sweep draws clockwise from the start angle at the top.
        canvas.drawArc(bounds, startAngle, sweepAngle, true, arcPaint);
    }

    @Override
    protected int correctAngle(int angle) {
        // Rounds to the nearest multiple of 10, halves up: 175 becomes 180 and 174 becomes 170.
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
        return Color.parseColor("#FCC449");
    }

    @Override
    protected int getIconResId() {
        Log.i("action:","getProgressDrawableResId-right");
        return R.drawable.timer_icon_work;
    }

    @Override
    protected void setAngle(int angle) {
        // Above 180 the drag has left the right half. A move from 20 to 350 (difference 330)
        // crossed the top and snaps to 10, while a move from 170 to 200 (difference 30) crossed
        // the bottom and snaps to 180.
        if (angle > 180){
            int differ_right = angle - lastAngle;
            if (differ_right >= 180){
                angle = 10;
            }else {
                angle = 180;
            }
            updateThumbPosition();
        }
        // Catches angles just right of the top, 0 to 9, including a release snap that rounds 4
        // down to 0.
        if (angle < 10){
            angle = 10;
            updateThumbPosition();
        }
        // Records the clamped value, so the next comparison starts from inside the range.
        lastAngle = angle;
        super.setAngle(angle);

        TimerCircleSeekBar.OnSeekChangeListener seekBarChangeListener = host.getSeekBarChangeListener();
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onWorkChanged(host.getTimerCircleSeekBar(),getProgressValue());
        }
    }

    @Override
    protected void onAngleChanged(int angle, boolean release) {
        super.onAngleChanged(angle, release);
        if (release) {
            TimerCircleSeekBar.OnSeekChangeListener seekBarChangeListener = host.getSeekBarChangeListener();
            if (seekBarChangeListener != null) {
                seekBarChangeListener.onWorkReleased(host.getTimerCircleSeekBar(),getProgressValue());
            }
        }

    }

    public void setWorkProgress(int workProgress) {
        // Inverse of getProgressValue: 45 becomes 90 degrees. Values that are not a multiple of 5
        // round down, and values above 90 give angles past 180 that fall into the clamp in
        // setAngle.
        int v = workProgress / 5 * 10;
        setAngle(v);
        updateThumbPosition();
        host.invalidateView();
    }


}
