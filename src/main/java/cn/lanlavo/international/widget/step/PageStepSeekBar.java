/*
 * Implements a seek bar in which each step spans 5 progress units. It hides the stock thumb behind
 * a transparent shape and paints its own rounded track, a fill up to the thumb and a bitmap
 * marker. User progress is rounded to a step index, and the callback hears only when that index
 * changes; it also gets a report on every draw. setTotalStep rescales the maximum, and
 * setStepIndex moves the bar without sending a change event.
 */
package cn.lanlavo.international.widget.step;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.lanlavo.international.R;

import app.util.DensityUtils;

/**
 * 多阶梯SeekBar
 */

public class PageStepSeekBar extends androidx.appcompat.widget.AppCompatSeekBar{

    /**
     * Kept so setStepIndex can detach and reattach it; it is still null while initPaints runs, and
     * init creates it afterwards.
     */
    private SeekBar.OnSeekBarChangeListener seekListener;
    private Paint trackPaint;                 //轨道
    private int cornerRadius;                 // 轨道圆角度数
    private int startX;                       //轨道起点
    private int trackHeight;                  //轨道高度

    /**
     * Track top and bottom center a trackHeight band on the view's middle; like startX they are
     * written by drawTrack and reused by drawProgress, so drawTrack must run first.
     */
    private float trackTop;                   //轨道起点top
    private float trackBottom;

    private Paint textPaint;                  //文字画笔
    private Bitmap pointBitmap;               //点标记
    private int pointHeight;                  //标记高度
    private StepCallback stepCallback;
    /**
     * One less than the step count; the initial 7 reaches setTotalStep during construction, giving
     * indices 0 to 6 and a max of 30.
     */
    private int maxStepIndex = 7;
    private int stepIndex = -1;


    public PageStepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageStepSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        initPaints();
        seekListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("PageStepSeekBar", "--->进度" + "----" + progress);
                // With 5 units per step, progress 12 rounds to step 2 and 13 to step 3.
                int newStepIndex = roundToStep(progress);
                applyStepIndex(newStepIndex);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.i("PageStepSeekBar", "--->进度" + "----" + "开始");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("PageStepSeekBar", "--->进度" + "----" + "结束");
                // Re-rounds the final progress; when onProgressChanged already applied that step,
                // applyStepIndex returns without calling back.
                int newStepIndex = roundToStep(seekBar.getProgress());
                applyStepIndex(newStepIndex);
            }

            // The equality check makes onStepChanged fire once per distinct step, not on every
            // progress tick within a step.
            private synchronized void applyStepIndex(int newStepIndex){
                if (stepIndex == newStepIndex){
                    return;
                }
                stepIndex = newStepIndex;
                if (stepCallback != null){
                    stepCallback.onStepChanged(stepIndex);
                }
            }
        };
        setOnSeekBarChangeListener(seekListener);
        cornerRadius = DensityUtils.dpToPx(getContext(),3);
        trackHeight = DensityUtils.dpToPx(getContext(),6);
        // A transparent 30 by 80 pixel rectangle hides the stock thumb but keeps its bounds, which
        // drawProgress uses to place the fill end and marker.
        ShapeDrawable thumb = new ShapeDrawable(new RectShape());
        thumb.getPaint().setColor(Color.TRANSPARENT);
        thumb.setIntrinsicHeight(80);
        thumb.setIntrinsicWidth(30);
        setThumb(thumb);
    }

    private void initPaints() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setTypeface(Typeface.DEFAULT);
        trackPaint.setColor(getResources().getColor(R.color.dash_gray));
        trackPaint.setFakeBoldText(true);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setStrokeWidth(0);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(10);
        textPaint.setColor(getResources().getColor(R.color.black));
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        pointBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.common_schedule_point);
        pointHeight = pointBitmap.getHeight();

        //设置进度的最小值
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            setMin(0);
        }
        // Runs before init creates seekListener, so setStepIndex reattaches a null listener here;
        // init attaches the real one afterwards.
        setTotalStep(maxStepIndex);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The superclass draws first; the custom track and marker are painted over its output.
        super.onDraw(canvas);
        drawTrack(canvas);
        drawProgress(canvas);
        if (stepCallback != null){
            // Fires on every redraw, so receivers get repeated identical values.
            stepCallback.onStepDrawn(stepIndex,maxStepIndex);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;

        float max = pointHeight + DensityUtils.dpToPx(getContext(),5);

        //进度条这里不能太小，且包含标记
        height = Math.round(max);
        // Forces an exact height of marker height plus 5 dp, ignoring the parent's height
        // constraint, so the marker fits.
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    /**
     * 绘制轨道
     */
    private void drawTrack(Canvas canvas){

        trackPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(),1));
        trackPaint.setColor(getContext().getResources().getColor(R.color.line_gray));
        float centerY = getHeight() / 2.0f;

        trackTop = centerY - trackHeight /2.0f;

        trackBottom = centerY + trackHeight /2.0f;

        final Rect bounds = getProgressDrawable().getBounds();

        int thumbOffset = getThumbOffset();

        // Value 0 gives half the thumb width plus 2 dp; the end adds the full drawable width and
        // then thumbOffset.
        startX = getPositionX(bounds, 0);

        int endX = getPositionX(bounds, getMax()) + thumbOffset;

        canvas.drawRoundRect(startX, trackTop, endX, trackBottom, cornerRadius, cornerRadius,trackPaint);
    }


    /**
     * 绘制当前进度
     */
    private void drawProgress(Canvas canvas) {

        Rect bounds = getThumb().getBounds();
        int thumbOffset = getThumbOffset();

        // The fill ends at the invisible thumb's center, and the marker bitmap is centered on that
        // x and the view's vertical middle.
        final int x = bounds.centerX() + thumbOffset;
        //绘制进度
        trackPaint.setColor(getContext().getResources().getColor(R.color.progress));
        canvas.drawRoundRect(startX, trackTop, x, trackBottom, cornerRadius, cornerRadius,trackPaint);

        //绘制标记
        textPaint.setColor(Color.WHITE);
        canvas.drawBitmap(pointBitmap,x - pointBitmap.getWidth()/2.0f,getHeight()/2.0f - pointBitmap.getHeight()/2.0f,textPaint);
    }

    /**
     * 获取x位置数值
     */
    private int getPositionX(Rect bounds, int value) {
        final Rect thumbBounds = getThumb().getBounds();
        try {
            // Integer math: width 300, max 30 and value 15 give 150 before the half-thumb and 2 dp
            // inset. A max of 0, as with one step, throws ArithmeticException and the catch
            // returns 0.
            return bounds.width() * value / getMax() + thumbBounds.width() / 2 + DensityUtils.dpToPx(getContext(),2);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setStepCallback(StepCallback stepCallback) {
        this.stepCallback = stepCallback;
    }

    public void setStepIndex(int stepIndex) {
        // Detaching the listener keeps this setProgress from sending onStepChanged; step 3 becomes
        // progress 15.
        setOnSeekBarChangeListener(null);
        this.stepIndex = stepIndex;
        setProgress(stepIndex * 5);
        setOnSeekBarChangeListener(seekListener);
    }

    public void setTotalStep(int totalStep) {
        maxStepIndex = totalStep - 1;
        // Seven steps give maxStepIndex 6 and max 30; one step gives max 0.
        setMax(maxStepIndex * 5);
        // Re-applies the current index, raising the initial -1 to 0.
        final int clampedIndex = Math.max(0, stepIndex);
        setStepIndex(clampedIndex);
    }

    private int roundToStep(int progress){
        return Math.round(progress*1.0f/5);
    }

    /**
     * onStepDrawn reports the current and highest index on each draw; onStepChanged reports a
     * newly reached step.
     */
    public interface StepCallback{
        void onStepDrawn(int stepIndex, int maxStepIndex);
        void onStepChanged(int stepIndex);
    }
}
