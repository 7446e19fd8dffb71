/*
 * Draws three extra layers over a standard seek bar: optional section dots, optional progress
 * text, and a white circular label on the thumb showing progress plus textOffset. Styled
 * attributes choose the text size, whether text and sections show, and the text mode. The
 * constructor also installs a listener that snaps progress to a multiple of 10 on release when
 * sections are enabled. One shared paint serves the dots, text and thumb ring, and each drawing
 * step sets the colour and style it needs before drawing.
 */
package cn.lanlavo.international.widget.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.lanlavo.international.R;

import app.util.DensityUtils;

public class NumberThumbSectionSeekBar extends AppCompatSeekBar {
    /**
     * paint is reused by the dots, progress text and thumb ring, so its colour and style change
     * during each draw. labelPaint draws only the centred number inside the thumb.
     */
    private Paint paint, labelPaint;
    private int textSize = 5;
    /**
     * 0 shows progress minus half of max, 1 shows raw progress, and 2 shows progress plus
     * textOffset.
     */
    private int textMode = 0;
    private int textOffset = 20;
    /**
     * Defaults to false only when no attributes are supplied. If an attribute set exists,
     * initAttrs falls back to true.
     */
    private boolean showText = false;
    private boolean sectionEnabled = false;

    private float textX = 0;
    private float textY = 0;
    /**
     * Persists between draws. If textMode is outside 0 to 2 it is never assigned, so the null
     * length() call throws, the catch prints the trace, and no text is drawn.
     */
    private String displayText;

    public NumberThumbSectionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public NumberThumbSectionSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Draws five dots at progress 0, 20, 40, 60 and 80, with none at 100.
     */
    private void drawSections(Canvas canvas) {
        if (!sectionEnabled) return;
        Rect bound = getProgressDrawable().getBounds();
        paint.setColor(Color.BLACK);
        int count = 5;
        for (int i = 0; i < count; i++) {
            int splitValue = 20 * i;
            int x = getSectionX(bound, splitValue);
            // The 1.25 slack lights a dot slightly before progress reaches it. With progress 19
            // the dot at 20 uses the theme colour (19 >= 18.75); with progress 18 it stays gray.
            if (getProgress() >= splitValue - 1.25f) {
                paint.setColor(getResources().getColor(R.color.theme_color));
            } else {
                paint.setColor(getResources().getColor(R.color.dash_gray));
            }

            canvas.drawCircle(x, getHeight() / 2 + DensityUtils.dp2px(getContext(), 1) / 2, DensityUtils.dp2px(getContext(), 2.5f), paint);
        }
        paint.setColor(getResources().getColor(R.color.theme_color));
    }

    private void drawThumbLabel(Canvas canvas) {
        Rect boundThumb = getThumb().getBounds();
        int r = boundThumb.width() / 2;
        // The circle is centred half a thumb width right of the thumb centre, minus 1 dp. With a
        // 40 px thumb centred at 100, cx is 120 - dp(1).
        int cx = r + boundThumb.centerX() - DensityUtils.dp2px(getContext(), 1);
        int cy = boundThumb.centerY();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.dash_gray));
        paint.setStrokeWidth(1);
        canvas.drawCircle(cx, cy, r, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0f);
        paint.setColor(getResources().getColor(R.color.white));
        // Filling a circle one pixel smaller inside the gray stroke leaves a thin gray ring around
        // a white disc.
        canvas.drawCircle(cx, cy, r - 1, paint);

        String text = String.valueOf(getProgress() + textOffset);
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        // Adding (descent - ascent) / 2 - descent centres the glyphs vertically on cy. With ascent
        // -30 and descent 8 the baseline sits 11 px below cy.
        int baseline = cy + (int) ((metrics.descent - metrics.ascent) / 2 - metrics.descent);
        canvas.drawText(text, cx, baseline, labelPaint);
    }

    private void drawProgressText(Canvas canvas) {
        if (!showText) return;
        try {
            switch (textMode) {
                case 0: {
                    // With max 100 and progress 30 this shows -20, so the track's midpoint reads
                    // as 0.
                    displayText = String.valueOf(getProgress() - getMax() / 2);
                    break;
                }

                case 1: {
                    displayText = String.valueOf(getProgress());
                    break;
                }

                case 2: {
                    displayText = String.valueOf(getProgress() + textOffset);
                    break;
                }
            }

            // Pads short values to three characters so the drawn width varies less: "7" becomes "
            // 7" and "-5" becomes " -5".
            if (displayText.length() == 1) {
                displayText = "  " + displayText;
            } else if (displayText.length() == 2) {
                displayText = " " + displayText;
            }

            paint.measureText(displayText);
            Rect bound = getProgressDrawable().getBounds();
            textY = bound.height() / 5;
            Rect thumbBound = getThumb().getBounds();
            // This is integer arithmetic. A 500 px track at progress 30 of 100 gives 150, plus
            // half the thumb width. A max of 0 throws, and the catch below absorbs it.
            textX = bound.width() * getProgress() / getMax() + thumbBound.width() / 2;
            paint.setColor(getResources().getColor(R.color.theme_color));
            canvas.drawText(displayText, textX, textY, paint);
            paint.setColor(0x30000000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same x formula as the progress text, plus 2 dp. With a 500 px track, progress 40 of
     * 100 and a 40 px thumb, x is 20 + 200 + dp(2).
     */
    private int getSectionX(Rect bound, int progress) {
        Rect thumbBound = getThumb().getBounds();
        return thumbBound.width() / 2 + bound.width() * progress / getMax() + DensityUtils.dp2px(getContext(), 2);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        initPaints();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberSeekBar);
            // The fallback is 5 raw pixels, not dp.
            int textSizeDimen = a.getDimensionPixelOffset(R.styleable.NumberSeekBar_numberTextSize, 5);
            showText = a.getBoolean(R.styleable.NumberSeekBar_numberShowText, true);
            sectionEnabled = a.getBoolean(R.styleable.NumberSeekBar_numberStepEnabled, false);
            paint.setTextSize(textSizeDimen);

            textMode = a.getInteger(R.styleable.NumberSeekBar_numberTextMode, 0);
            a.recycle();
        }

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setStepProgress(seekBar);
            }
        });
    }

    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(textSize);
        paint.setColor(getResources().getColor(R.color.theme_color));
        paint.setFakeBoldText(true);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTypeface(Typeface.DEFAULT);
        labelPaint.setTextSize(DensityUtils.sp2px(getContext(), 10));
        labelPaint.setColor(getResources().getColor(R.color.c_303030));
        labelPaint.setFakeBoldText(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * super draws the track and thumb first. Sections, text and the thumb label follow in that
     * order, so each later layer covers the earlier ones.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSections(canvas);
        drawProgressText(canvas);
        drawThumbLabel(canvas);
    }

    /**
     * A SeekBar holds one listener, so a listener set from outside replaces the one from
     * initAttrs. Snapping on release then stops unless the caller invokes setStepProgress.
     */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
    }

    /**
     * Does nothing unless sections are enabled. Otherwise it snaps the bar's progress to the
     * nearest multiple of 10 on a 0 to 100 scale, e.g. 37 becomes 40.
     */
    public void setStepProgress(SeekBar seekBar) {
        if (!sectionEnabled) return;
        int progress = seekBar.getProgress();
        int stepProgress = 0;

        // Ties at 5, 15 and so on round down. Progress above 95 snaps to 100.
        if (progress <= 5) {
            stepProgress = 0;
        } else if (progress <= 15) {
            stepProgress = 10;
        } else if (progress <= 25) {
            stepProgress = 20;
        } else if (progress <= 35) {
            stepProgress = 30;
        } else if (progress <= 45) {
            stepProgress = 40;
        } else if (progress <= 55) {
            stepProgress = 50;
        } else if (progress <= 65) {
            stepProgress = 60;
        } else if (progress <= 75) {
            stepProgress = 70;
        } else if (progress <= 85) {
            stepProgress = 80;
        } else if (progress <= 95) {
            stepProgress = 90;
        } else {
            stepProgress = 100;
        }

        setProgress(stepProgress);
    }

    public void setTextAdd(int textOffset) {
        this.textOffset = textOffset;
        // invalidate is needed so the thumb label redraws at once with the new offset.
        invalidate();
    }

    // set text size with unit px
    public void setTextSize(int textSize) {
        // Only the shared paint changes, so the thumb label keeps its 10 sp size. Nothing is
        // invalidated here, so the new size appears on the next redraw.
        this.textSize = textSize;
        paint.setTextSize(textSize);
    }
}
