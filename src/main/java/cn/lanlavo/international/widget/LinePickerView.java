/*
 * Draws one horizontal line style across the middle of the view, between the left and right
 * padding, chosen by lineType; setLineType redraws it. One paint serves every style, so onDraw
 * resets its effect and style before drawing.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sample of a table line style, drawn across the view: 0 a thin solid line, 1 a thick solid
 * line, 2 a dashed line, 3 a dotted line (the styles TableView draws).
 */
public class LinePickerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineType;

    public LinePickerView(Context context) {
        this(context, null);
    }

    public LinePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        // A minimum height of 32 dp gives the sample line room even with wrap_content.
        setMinimumHeight(Math.round(32 * context.getResources().getDisplayMetrics().density));
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float start = getPaddingLeft();
        float end = getWidth() - getPaddingRight();
        // Reset on each draw, because the shared paint would otherwise keep the dash effect or
        // fill style left by a previous type.
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.STROKE);
        switch (lineType) {
            case 1:
                // Widths here are raw pixels, not scaled by density.
                paint.setStrokeWidth(10);
                canvas.drawLine(start, y, end, y, paint);
                break;
            case 2:
                paint.setStrokeWidth(3);
                paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
                canvas.drawLine(start, y, end, y, paint);
                break;
            case 3:
                paint.setStyle(Paint.Style.FILL);
                // Dots of radius 3 are drawn every 15 px from the start while x stays within end:
                // a span from 0 to 100 gives dots at 0, 15, … 90, seven in all.
                for (float x = start; x <= end; x += 15) {
                    canvas.drawCircle(x, y, 3, paint);
                }
                break;
            // Type 0 and any unknown value draw the thin solid line.
            default:
                paint.setStrokeWidth(3);
                canvas.drawLine(start, y, end, y, paint);
                break;
        }
    }
}
