/*
 * Draws a seek bar with its own labels on top of the standard track. onDraw lets the base class
 * draw the track and thumb, then drawScale adds five step markers when stepping is enabled, then
 * drawCurrentText writes the current value above the thumb. Both draw steps share one Paint and
 * place text at a horizontal position worked out from the progress drawable's width, the max and
 * half the thumb width. Styled attributes set the text size, whether the value is shown, stepping
 * and the label mode. A change listener installed at construction snaps the progress to a multiple
 * of ten when the user lets go of the thumb.
 */
package cn.lanlavo.international.widget;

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

public class NumberSeekBar extends AppCompatSeekBar {

    private Paint paint;
    private int textSize = 5;
    /**
     * Chooses how drawCurrentText turns progress into text: 0 shows progress relative to the
     * midpoint, 1 the raw progress and 2 the progress plus textAdd.
     */
    private int textMode = 0;
    private int textAdd = 20;
    private String text;
    private boolean showText = true;
    private boolean stepEnabled = false;

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Draws markers at progress 0, 20, 40, 60 and 80, each a label plus a circle whose radius
     * grows from 2.5 to 6.5 dp. A marker is highlighted once progress reaches its value minus half
     * its radius: for i = 1, s is 20 and the radius 3.5, so progress 19 already highlights it. On
     * a 400 px track with max 100 and a 40 px thumb that marker sits at 400*20/100 + 20 = 100 px.
     * Labels read s + 20, so 20 through 100.
     */
    private void drawScale(Canvas canvas) {
        if (!stepEnabled) return;
        Rect r = this.getProgressDrawable().getBounds();
        paint.setColor(Color.BLACK);
        for (int i = 0; i < 5; i++) {
            float scalecircleSize = (float) (i + 2.5);
            int s = i * 20;
            Rect bounds = this.getThumb().getBounds();
            int thumbWidth = bounds.width();
            int dx = r.width() * s / this.getMax() + thumbWidth / 2;
            String scaleStr = String.valueOf(s + 20);
            if (scaleStr.length() <= 1) {
                scaleStr = "  " + scaleStr;
            } else {
                scaleStr = " " + scaleStr;
            }
            float dy = r.height() / 5;

            if (this.getProgress() >= ((float) s) - scalecircleSize / 2) {
                paint.setColor(0xFFFF4141);
            } else {
                paint.setColor(0xFF898989);
            }
            canvas.drawText(scaleStr, dx, dy, paint);
            if (this.getProgress() >= ((float) s) - scalecircleSize / 2) {
                paint.setColor(0xFFFF4141);
            } else {
                paint.setColor(0xFFEEEEEE);
            }
            canvas.drawCircle(dx + DensityUtils.dpToPx(getContext(), 4.0F) * 2, this.getHeight() / 2 + DensityUtils.dpToPx(getContext(), 1.0F) / 2, DensityUtils.dpToPx(getContext(), scalecircleSize), paint);
        }
        paint.setColor(0xFFFF4141);

    }

    /**
     * Writes the value at the thumb's x position, a fifth of the track height down. In mode 0 with
     * max 100, progress 30 gives "-20"; in mode 2 with the default textAdd of 20, progress 30
     * gives "50". Any exception while building or drawing the text is printed, and no label is
     * drawn for that frame.
     */
    private void drawCurrentText(Canvas canvas) {
        if (!showText) {
            return;
        }
        try {
            switch (textMode) {
                case 0:
                    text = String.valueOf(this.getProgress() - this.getMax() / 2);
                    break;
                case 1:
                    text = String.valueOf(this.getProgress());
                    break;
                case 2:
                    text = String.valueOf(this.getProgress() + textAdd);
                    break;
            }
            // Pads one- and two-character values to three characters, so "5" becomes "  5"; "-20"
            // is left unchanged.
            if (text.length() == 1) {
                text = "  " + text;
            } else if (text.length() == 2) {
                text = " " + text;
            }
            paint.measureText(text);
            Rect r = this.getProgressDrawable().getBounds();
            textY = r.height() / 5;
            Rect bounds = this.getThumb().getBounds();
            int thumbWidth = bounds.width();
            // Uses the same x formula as drawScale so the value lines up with the markers:
            // progress 50 on a 400 px track with max 100 and a 40 px thumb gives 220.
            textX = r.width() * this.getProgress() / this.getMax() + thumbWidth / 2;
            paint.setColor(0xFFFF4141);
            canvas.drawText(text, textX, textY, paint);
            paint.setColor(0x30000000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    float textX = 0, textY = 0;

    /**
     * The paint is created first because the styled text size is applied to it. The attribute
     * defaults are 5 px text, value shown, stepping off and mode 0.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        initPaint();

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberSeekBar);
            int scaleTextSize = typedArray.getDimensionPixelOffset(R.styleable.NumberSeekBar_numberTextSize, 5);
            showText = typedArray.getBoolean(R.styleable.NumberSeekBar_numberShowText, true);
            stepEnabled = typedArray.getBoolean(R.styleable.NumberSeekBar_numberStepEnabled, false);
            paint.setTextSize(scaleTextSize);

            textMode = typedArray.getInteger(R.styleable.NumberSeekBar_numberTextMode, 0);
            typedArray.recycle();
        }
        // A SeekBar keeps a single change listener, so a caller that sets its own listener
        // replaces this one, and releasing the thumb no longer snaps.
        this.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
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

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(textSize);
        paint.setColor(0xFFFF4141);
        paint.setFakeBoldText(true);
    }

    /**
     * The markers and value are drawn after the base class so they appear over the track and
     * thumb.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScale(canvas);
        drawCurrentText(canvas);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
    }

    /**
     * Does nothing unless stepping is enabled. Progress 12 becomes 10, 3 becomes 0 and 98 becomes
     * 100.
     */
    public void setStepProgress(SeekBar seekBar) {
        if (!stepEnabled) return;
        // The buckets assume a range of 0 to 100. For example, 55 goes to 50 and 56 goes to 60,
        // and anything above 95 becomes 100. setProgress then redraws the markers and the value.
        int progress = seekBar.getProgress();
        // snap to the nearest multiple of ten; up to 5 goes to 0
        if (progress > 5 && progress <= 15) {
            progress = 10;
        } else if (progress > 15 && progress <= 25) {
            progress = 20;
        } else if (progress > 25 && progress <= 35) {
            progress = 30;
        } else if (progress > 35 && progress <= 45) {
            progress = 40;
        } else if (progress > 45 && progress <= 55) {
            progress = 50;
        } else if (progress > 55 && progress <= 65) {
            progress = 60;
        } else if (progress > 65 && progress <= 75) {
            progress = 70;
        } else if (progress > 75 && progress <= 85) {
            progress = 80;
        } else if (progress > 85 && progress <= 95) {
            progress = 90;
        } else if (progress > 95) {
            progress = 100;
        } else {
            progress = 0;
        }
        setProgress(progress);
    }

    public void setTextAdd(int textAdd) {
        this.textAdd = textAdd;
        this.invalidate();
    }

    public void setTextSize(int size) {
        textSize = size;
        paint.setTextSize(size);
    }

}
