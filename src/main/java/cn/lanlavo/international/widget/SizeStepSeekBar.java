/*
 * Turns a seek bar into a stepped text-size slider with progress 0 to 60, where each multiple of
 * 10 is one step (0 to 6) and each step maps to a level from -3 to 3. When the user lets go, the
 * thumb snaps to the nearest step and the level goes to the registered callback. onDraw lets the
 * base class draw first, then paints a rounded gray bar, white tick lines and a bitmap thumb over
 * it. Paints, bitmap and listener are set up once, from either constructor.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.LogUtils;

import app.util.DensityUtils;

public class SizeStepSeekBar extends AppCompatSeekBar {
    /**
     * Stays null until setStepCallback is called, and is used only when a touch ends.
     */
    private StepCallback stepCallback;

    // 绘制相关
    private Paint trackPaint;      // 轨道画笔
    private Paint labelPaint;      // 标签画笔
    private Bitmap thumbBitmap;    // 滑块图片

    public SizeStepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SizeStepSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Receives a level from -3 to 3 each time the user releases the thumb.
     */
    public interface StepCallback {
        void onStepSelected(int index);
    }

    // 初始化视图
    private void initView() {
        initPaints();
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snapping happens only on release, so while dragging the progress can be any
                // value from 0 to 60.
                int currentStep = snapToStep(seekBar.getProgress());
                if (stepCallback != null) {
                    stepCallback.onStepSelected(stepToLevel(currentStep));
                }
            }
        });
    }

    // 初始化画笔
    private void initPaints() {
        // 轨道画笔
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setTypeface(Typeface.DEFAULT);
        trackPaint.setColor(getResources().getColor(R.color.dash_gray));
        trackPaint.setFakeBoldText(true);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setStrokeWidth(0);
        // 标签画笔
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTypeface(Typeface.DEFAULT);
        labelPaint.setTextSize(10);
        labelPaint.setColor(getResources().getColor(R.color.black));
        labelPaint.setFakeBoldText(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        // Decoded once here and reused by drawThumb on every draw.
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.print_font_slider);

        // 初始化SeekBar参数：6个步骤，每步10
        setMax(60);
        // setMax must come first so that half of it is 30, which puts the slider at step 3, level
        // 0.
        snapToStep(getMax() / 2);
    }

    /**
     * Example: progress 34 gives 3.4, which rounds to step 3 and progress 30, while 35 gives 3.5,
     * which rounds to step 4 and progress 40.
     */
    private int snapToStep(int progress) {
        int currentStep = roundToStep(progress);
        LogUtils.e("currentStep-->" + currentStep + ",currentProgress-->" + progress);
        setProgress(currentStep * 10);
        return currentStep;
    }

    private int roundToStep(int progress) {
        return Math.round(progress / 10.0f);
    }

    /**
     * Rounds the raw progress without moving the thumb, so progress 47 reads as step 5, level 2.
     */
    public int getCurTextSizeLevel() {
        return stepToLevel(roundToStep(getProgress()));
    }

    // 将步骤转换为缩放级别
    private int stepToLevel(int step) {
        // Steps 0 to 6 become levels -3 to 3, and step 3 is level 0.
        return step - 3;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The stock track and thumb are drawn first, and the custom bar and thumb bitmap are
        // layered on top.
        super.onDraw(canvas);
        drawTrack(canvas);
        drawThumb(canvas);
    }

    // 绘制轨道和刻度
    private void drawTrack(Canvas canvas) {
        // 画笔
        trackPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));
        trackPaint.setColor(getContext().getResources().getColor(R.color.c_606367));

        // 绘制轨道
        int radius = DensityUtils.dp2px(getContext(), 5);
        float centerY = getHeight() / 2f;

        // The progress drawable's width is the span that positionFor divides into 60 units.
        Rect rect = getProgressDrawable().getBounds();
        int thumbOffset = getThumbOffset();
        int startX = positionFor(rect, 0) + thumbOffset;
        int endX = positionFor(rect, getMax()) + thumbOffset;
        canvas.drawCircle(startX, centerY, radius, trackPaint);
        canvas.drawCircle(endX, centerY, radius, trackPaint);
        canvas.drawRect(startX, centerY - radius, endX, centerY + radius, trackPaint);

        // Ticks are drawn in white so they show against the gray bar.
        trackPaint.setColor(getContext().getResources().getColor(R.color.white));
        // 绘制刻度（仅非边缘刻度）
        for (int i = 1; i < 6; i++) {
            int xStep = positionFor(rect, i * 10) + thumbOffset;
            canvas.drawLine(xStep, centerY - radius, xStep, centerY + radius, trackPaint);
        }
    }

    // 绘制滑块
    private void drawThumb(Canvas canvas) {
        Rect thumbRect = getThumb().getBounds();
        int thumbOffset = getThumbOffset();
        int centerX = thumbRect.centerX() + thumbOffset;
        int centerY = thumbRect.centerY();

        labelPaint.setColor(Color.WHITE);
        canvas.drawBitmap(thumbBitmap, centerX - thumbBitmap.getWidth() / 2f, centerY - thumbBitmap.getHeight() / 2f, labelPaint);
    }

    // 进度转位置（像素）
    private int positionFor(Rect rect, int progress) {
        Rect realThumbBounds = getThumb().getBounds();
        // The product and division are both int, so the offset is truncated. Example: width 500 at
        // progress 10 gives 5000 / 60 = 83.
        float traWidth = rect.width() * progress / getMax();
        // Shifts by half the thumb width plus 2 dp so the marks line up with the thumb centre.
        return (int) (traWidth + realThumbBounds.width() / 2 + DensityUtils.dp2px(getContext(), 2)); // 补偿滑块半径
    }

    public void setStepCallback(StepCallback callback) {
        this.stepCallback = callback;
    }

    // 外部设置当前级别
    public void setCurTextSizeLevel(int level) {
        // Sets progress directly without snapping and without calling the callback. Level 2 gives
        // 50, and a level above 3 is clamped by SeekBar to the maximum of 60.
        int progress = (level + 3) * 10;
        setProgress(progress);
    }

    // 外部设置当前进度
    public void setCurrentProgress(int progress) {
        // Treats the argument as a level. Example: -1 becomes step 2, so snapToStep(20) sets
        // progress 20 and logs it, and the callback is not called.
        int progress2 = progress + 3; // 由等级值转为步骤
        snapToStep(progress2 * 10);
    }
}
