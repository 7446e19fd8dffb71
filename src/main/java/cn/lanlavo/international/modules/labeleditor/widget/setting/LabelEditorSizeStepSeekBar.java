/*
 * A SeekBar that hides its own track and paints a rounded track, a bitmap thumb and the current
 * value centred on the thumb. Each constructor calls initView, which sets up the paints and bitmap
 * and fixes the range at 0..80. getCurrentProgress shows that range as 20..100, and setCurProgress
 * maps back. Subclasses can override initView, getCurrentProgress and the two color hooks to
 * change range and colors. The increase and decrease methods move one step, and
 * canIncrease/canDecrease say whether a step stays in range.
 */
package cn.lanlavo.international.modules.labeleditor.widget.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.lanlavo.international.R;

import app.util.DensityUtils;

public class LabelEditorSizeStepSeekBar extends AppCompatSeekBar {

    public LabelEditorSizeStepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView runs during construction, so an overriding initView runs before the subclass
        // constructor body.
        initView();
    }

    public LabelEditorSizeStepSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private Bitmap sliderBitmap;

    protected Paint textPaint;

    private Paint linePaint;

    private int barRadius;

    @SuppressLint("UseCompatLoadingForDrawables")
    protected void initView() {
        // With no background and a transparent progress drawable, only the track painted in onDraw
        // is visible. The drawable still supplies the bounds that onDraw measures from.
        setBackground(null);
        setProgressDrawable(getContext().getResources().getDrawable(R.drawable.shape_pb_transparent));

        // The track is drawn barRadius above and below the centre line, so it is 3dp thick, with
        // circles of the same radius rounding its ends.
        barRadius = DensityUtils.dp2px(getContext(), 1.5f);
        initPaints();

        sliderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.print_font_slider);

        // Progress 0..80 is shown as 20..100 through getCurrentProgress. canIncrease checks
        // against getMax.
        setMax(80);
        setProgress(0);
    }

    private void initPaints() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setTypeface(Typeface.DEFAULT);
        linePaint.setColor(getResources().getColor(R.color.divider_line));
        linePaint.setFakeBoldText(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(0f);
        linePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 8));
        textPaint.setColor(getProgressTextColor());
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void drawProgressBar(Canvas canvas, int startX, int endX, int centerX) {
        float lineY = getHeight() / 2f;

        // The gray full track is drawn first. The progress color is then drawn from the start to
        // the thumb centre, so it covers part of the gray.
        linePaint.setColor(getContext().getResources().getColor(R.color.divider_line));
        canvas.drawCircle(endX, lineY, barRadius, linePaint);
        canvas.drawRect(startX, lineY - barRadius, endX, lineY + barRadius, linePaint);

        linePaint.setColor(getProgressColor());
        canvas.drawCircle(startX, lineY, barRadius, linePaint);
        canvas.drawRect(startX, lineY - barRadius, centerX, lineY + barRadius, linePaint);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect progressRect = getProgressDrawable().getBounds();

        int xOffset = getThumbOffset();

        // startX and endX are the x positions for progress 0 and for max, both shifted by the
        // thumb offset.
        int startX = progressToX(progressRect, 0) + xOffset;
        int endX = progressToX(progressRect, getMax()) + xOffset;

        Rect thumbRect = getThumb().getBounds();
        int curX = thumbRect.centerX() + xOffset;
        int curY = thumbRect.centerY();

        drawProgressBar(canvas, startX, endX, curX);
        drawThumbLabel(canvas, curX, curY);
    }

    private void drawThumbLabel(Canvas canvas, int x, int y) {
        textPaint.setColor(Color.WHITE);
        // The slider bitmap is centred on the thumb centre, and the value text is drawn over it
        // afterwards.
        canvas.drawBitmap(sliderBitmap, x - sliderBitmap.getWidth() / 2f, y - sliderBitmap.getHeight() / 2f, textPaint);

        textPaint.setColor(getProgressTextColor());
        String text = String.valueOf(getCurrentProgress());
        // 解决文本垂直居中问题
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // This is the offset from the vertical centre to the baseline. With ascent -10 and descent
        // 3 it is 13/2-3 = 3.5, and the cast makes it 3, so the glyphs sit centred on y.
        float distance = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        canvas.drawText(text, x, y + (int) distance, textPaint);
    }

    private int progressToX(Rect progressRect, int progress) {
        Rect thumbRect = getThumb().getBounds();
        // Half the thumb width, plus the proportional share of the track width, plus 2dp. With a
        // track 200px wide and max 80, progress 40 adds 100px.
        return thumbRect.width() / 2 + progressRect.width() * progress / getMax() + DensityUtils.dp2px(getContext(), 2);
    }

    public boolean canIncrease() {
        // Bounds are 0 and getMax, matching the range set in initView. Callers check these before
        // increaseProgress or decreaseProgress.
        return getProgress() < getMax();
    }

    public boolean canDecrease() {
        return getProgress() > 0;
    }

    public void increaseProgress() {
        setProgress(getProgress() + 1);
    }

    public void decreaseProgress() {
        setProgress(getProgress() - 1);
    }

    public int getCurrentProgress() {
        // Progress 0 shows 20, and progress 80 shows 100.
        return getProgress() + 20;
    }

    public void setCurProgress(int progress) {
        // The inverse of getCurrentProgress: 50 becomes progress 30.
        setProgress(progress - 20);
    }


    /**
     * Hook read on every draw, and overridden by subclasses to change color with state.
     */
    protected int getProgressColor() {
        return getContext().getResources().getColor(R.color.text_1st);
    }

    protected int getProgressTextColor() {
        return getResources().getColor(R.color.text_1st);
    }
}
