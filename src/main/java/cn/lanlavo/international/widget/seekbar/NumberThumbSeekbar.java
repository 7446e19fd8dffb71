/*
 * Draws a number beside the thumb of a standard seek bar. The number maps progress from
 * 0..getMax() linearly onto minValue..maxValue, both read from styled attributes. onDraw draws the
 * normal bar first, then the number centred vertically on the track and 4 dp to the right of the
 * thumb centre.
 */
package cn.lanlavo.international.widget.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.LogUtils;

import app.util.DensityUtils;

public class NumberThumbSeekbar extends AppCompatSeekBar {

    private Paint paint;

    private int minValue = 0;
    private int maxValue = 100;

    public NumberThumbSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public NumberThumbSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void drawValueText(Canvas canvas) {
        Rect bound = getProgressDrawable().getBounds();
        Rect thumbBound = getThumb().getBounds();
        String text = getTextContent();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Same vertical centring as elsewhere: (descent - ascent) / 2 - descent added to the
        // track's centre line places the text midway.
        int baseline = bound.centerY() + (int) ((metrics.descent - metrics.ascent) / 2 - metrics.descent);
        float textX = thumbBound.centerX() + DensityUtils.dp2px(getContext(), 4);
        canvas.drawText(text, textX, baseline, paint);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        initPaint();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberThumbSeekbar);
            minValue = a.getInteger(R.styleable.NumberThumbSeekbar_thumbMinValue, 0);
            maxValue = a.getInteger(R.styleable.NumberThumbSeekbar_thumbMaxValue, 100);
            a.recycle();
        }

    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(DensityUtils.sp2px(getContext(), 10));
        paint.setColor(getResources().getColor(R.color.c_303030));
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @NonNull
    private String getTextContent() {
        // Runs inside onDraw, so a log line is written on every redraw.
        LogUtils.e("progress:" + getProgress());
        // Multiplication happens before division in int arithmetic, and remainders are dropped.
        // With progress 25, max 100, minValue 10 and maxValue 50 the result is 25 * 40 / 100 + 10
        // = 20. A getMax() of 0 throws.
        int value = getProgress() * (maxValue - minValue) / getMax() + minValue;
        return String.valueOf(value);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawValueText(canvas);
    }

}
