/*
 * Draws a filled rectangle in a fixed yellow colour behind a TextView's text and forces a dark
 * text colour. Attributes choose one of two placements for this band: fifteenths of the view's
 * height, or a given height sitting a given distance above the bottom edge. A setter turns the
 * band on or off and redraws.
 */
package com.lanlavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.libcore.R;

public class BottomLineTextView extends AppCompatTextView {

    private Paint paint;
    /**
     * Distance in pixels from the view's bottom edge to the band's lower edge; -100 together with
     * lineHeight 5 selects the proportional placement in onDraw.
     */
    private float bottomPadding;
    private float lineHeight;
    private RectF lineRect;
    private boolean needShowBottomLine = true;
    /**
     * Top and bottom of the proportional band, counted in fifteenths of the view height.
     */
    private int autoStepTop;
    private int autoStepBottom;
    private boolean lineVisible = true;

    public BottomLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BottomLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setColor(0xfffde633);

        lineRect = new RectF();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomLineTextView);
        // Returning here leaves bottomPadding and lineHeight at 0, so onDraw takes the second
        // branch and draws a zero-height band.
        if (typedArray == null) {
            return;
        }
        bottomPadding = typedArray.getDimension(R.styleable.BottomLineTextView_paddingBottom, -100);
        lineHeight = typedArray.getDimension(R.styleable.BottomLineTextView_lineHeight, 5);
        needShowBottomLine = typedArray.getBoolean(R.styleable.BottomLineTextView_needShowBottomLine, true);
        autoStepTop = typedArray.getInt(R.styleable.BottomLineTextView_autoStepTop, 13);
        autoStepBottom = typedArray.getInt(R.styleable.BottomLineTextView_autoStepBottom, 14);
        setTextColor(0xff303030);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needShowBottomLine) {
            // default attributes: place the line by fifteenths of the view height
            if (bottomPadding == -100 && lineHeight == 5) {
                // With a 150-pixel-tall view and steps 13 and 14, each step is 10 pixels, so the
                // band covers y 130 to 140.
                lineRect.set(0, (getHeight() / 15f) * autoStepTop, getWidth(), (getHeight() / 15f) * autoStepBottom);
            } else {
                lineRect.set(0, getHeight() - lineHeight - bottomPadding, getWidth(), getHeight() - bottomPadding);
            }
            canvas.drawRect(lineRect, paint);
        }
        // Drawing the band before super.onDraw keeps the text painted on top of it.
        super.onDraw(canvas);
    }

    public void setNeedShowBottomLine(boolean needShowBottomLine) {
        this.needShowBottomLine = needShowBottomLine;
        // Requests a redraw so onDraw picks up the new flag.
        invalidate();
    }
}
