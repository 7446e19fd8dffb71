/*
 * Draws a rounded background at full size, then a rounded bar over it. The bar's width is
 * currentCount / maxCount of the view's width, capped at the full width. Both setters redraw at
 * once.
 */
package cn.lanlavo.international.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with round ends that fills currentCount out of maxCount (100 unless set).
 */
public class CornerProgressView extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float maxCount = 100f;
    private float currentCount;

    public CornerProgressView(Context context) {
        this(context, null);
    }

    public CornerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setColor(Color.parseColor("#F9E667"));
    }

    public float getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public float getCurrentCount() {
        return currentCount;
    }

    /**
     * Values past maxCount draw a full bar.
     */
    public void setCurrentCount(float currentCount) {
        this.currentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height makes both ends semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        // Only the background is drawn when there is no progress; this check also keeps a zero
        // maxCount out of the division.
        if (maxCount <= 0 || currentCount <= 0) {
            return;
        }
        // Example: maxCount 100, currentCount 40 and width 300 give a section of 0.4 and a 120px
        // bar; a currentCount of 150 caps at 1 and fills all 300px.
        float section = Math.min(currentCount / maxCount, 1f);
        rect.set(0, 0, getWidth() * section, getHeight());
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
