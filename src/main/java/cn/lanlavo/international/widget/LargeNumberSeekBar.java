/*
 * Adds a text mode to the seek bar: after enableTextMode() the top padding grows, and on every
 * redraw onDraw writes getProgress() centred over the thumb.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar that, in text mode, writes its current progress above the thumb.
 */
public class LargeNumberSeekBar extends AppCompatSeekBar {

    private boolean textMode;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LargeNumberSeekBar(Context context) {
        this(context, null);
    }

    public LargeNumberSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.seekBarStyle);
    }

    public LargeNumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Shows the progress number over the thumb and leaves room for it above the track.
     */
    public void enableTextMode() {
        textMode = true;
        // The top padding becomes at least 1.5 text heights: 12 sp at scaled density 2 is 24 px,
        // so at least 36 px, and the text is drawn within that band.
        setPadding(getPaddingLeft(), Math.max(getPaddingTop(), (int) (textPaint.getTextSize() * 1.5f)), getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!textMode || getThumb() == null) {
            return;
        }
        Rect bounds = getThumb().getBounds();
        // Thumb bounds are relative to the track, which the seek bar draws shifted by the left
        // padding minus the thumb offset; applying the same shift gives the thumb's centre in view
        // coordinates.
        float x = getPaddingLeft() - getThumbOffset() + bounds.centerX();
        // The baseline sits one text size down from the top, inside the padding that
        // enableTextMode adds.
        canvas.drawText(String.valueOf(getProgress()), x, textPaint.getTextSize(), textPaint);
    }
}
