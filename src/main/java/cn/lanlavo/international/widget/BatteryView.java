/*
 * Draws a battery icon in onDraw from three shapes: an outlined body, a filled core whose width
 * scales with power, and a small terminal at the right edge. onMeasure caches the measured size,
 * and drawBattery bases all of its geometry on it.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.lanlavo.international.R;

/**
 * 电池控件
 */
public class BatteryView extends View {
    /**
     * Defaults to 100 and is kept within 0..100 by setPower.
     */
    private int power = 100;//电池电量
    private int color;//颜色
    private int batColor = Color.BLACK;
    private int measuredWidth;//测量宽度，也就是控件的总体宽度
    private int measuredHeight;//测量高度
    private int mode;//模式

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Battery);
        color = typedArray.getColor(R.styleable.Battery_batteryColor, Color.WHITE);
        mode = typedArray.getInt(R.styleable.Battery_batteryMode, 0);
        power = typedArray.getInt(R.styleable.Battery_batteryPower, 100);
        // The view has not been measured yet, so both values are 0 here; onMeasure sets the real
        // ones.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        typedArray.recycle();
    }


    // 获取电池的电量
    public int getPower() {
        return power;
    }

    /**
     * 通过canvas绘制各种图形
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBattery(canvas);
    }

    private void drawBattery(Canvas canvas) {
        // A white batColor is replaced by black, and the field itself is overwritten, so white is
        // never drawn.
        if (batColor == Color.WHITE) {
            batColor = Color.BLACK;
        }
        Paint paint = new Paint();
        // At 20% or less the battery is drawn in red, without changing the field.
        int drawColor = batColor;
        if (power <= 20) {
            drawColor = Color.RED;
        }
        paint.setColor(drawColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        //画电池最外层边框
        float strokeWidth = 4;
        paint.setStrokeWidth(strokeWidth);
        // The outline is inset by half the stroke so it is not clipped. Its right side stops 6 px
        // short of the width to leave room for the terminal.
        RectF mRectF = new RectF(strokeWidth * 0.5f, strokeWidth * 0.5f, measuredWidth - strokeWidth - strokeWidth * 0.5f,
                measuredHeight - strokeWidth * 0.5f);
        paint.setColor(drawColor);
        canvas.drawRoundRect(mRectF, 1.5f, 1.5f, paint);

        //画电池内核
        paint.setStrokeWidth(0f);
        paint.setStyle(Paint.Style.FILL);
        // At full power the core spans the width minus 16 and starts 2 px inside the stroke. For
        // example, width 100 and power 50 give (100 - 12 - 4) * 50 / 100 = 42, so the core runs
        // from x 6 to 48.
        float curCoreWidth = (measuredWidth - 12f - strokeWidth) * power / 100f;
        RectF coreRect = new RectF(strokeWidth + 2, strokeWidth + 2,
                curCoreWidth + strokeWidth + 2, measuredHeight - strokeWidth - 2);
        canvas.drawRect(coreRect, paint);

        //画电池上端圆柱体
        RectF topRect = new RectF(measuredWidth - strokeWidth, 0.32f * measuredHeight, measuredWidth + 2, 0.68f * measuredHeight);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(drawColor);
        paint.setStrokeWidth(1);
        // The terminal spans from 32% to 68% of the height, centred vertically at the right edge.
        canvas.drawRect(topRect, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * 设置颜色
     */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setBatColor(int batColor) {
        this.batColor = batColor;
        invalidate();
    }

    /**
     * 设置电池电量
     */
    public void setPower(int power) {
        this.power = power;
        // Values outside 0..100 become 100, not the nearest bound, so -5 shows a full battery.
        // postInvalidate lets this setter be called from any thread.
        if (power < 0 || power > 100) {
            this.power = 100;
        }
        postInvalidate();
    }
}
