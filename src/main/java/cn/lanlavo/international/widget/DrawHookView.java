/*
 * Animates a check mark: a circular arc grows over the first 100 frames, then the tick's short
 * stroke and then its long stroke extend one pixel per frame. Each onDraw moves the counters on
 * and schedules another draw 10 ms later, so the view keeps redrawing while it is shown. Width is
 * used for both axes, so the drawing assumes a square view.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.lanlavo.international.R;

public class DrawHookView extends View {
    /**
     * Frame counter; the sweep is -3.6 degrees per tick, reaching a full circle at tick 100.
     */
    private int tick = 0;
    //对号的左边
    private int shortStrokeX = 0;
    private int shortStrokeY = 0;
    //对号的右边
    private int longStrokeX = 0;
    private int longStrokeY = 0;

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawHookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        tick++;
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.black));
        paint.setStrokeWidth(5.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        //圆的中心点
        final int center = getWidth() / 2;
        int secStart = center - getWidth() / 5;
        int radius = getWidth() / 2 - 5;
        // Drawn counterclockwise from 235 degrees; after tick 100 the sweep exceeds 360, which
        // Canvas draws as the full circle.
        canvas.drawArc(new RectF(center - radius - 1, center - radius - 1, center + radius + 1, center + radius + 1), 235,
                -360 * tick / 100, false, paint);
        if (tick >= 100) {
            // The short stroke grows down and right by one pixel per frame until it is a third of
            // the radius long.
            if (shortStrokeX < radius / 3) {
                shortStrokeX++;
                shortStrokeY++;
            }
            //开始画对勾的短线
            canvas.drawLine(secStart, center, secStart + shortStrokeX, center + shortStrokeY, paint);
            // When the short stroke reaches a third of the radius, the long stroke starts from its
            // end point, and the extra step here stops this branch from running again.
            if (shortStrokeX == radius / 3) {
                longStrokeX = shortStrokeX;
                longStrokeY = shortStrokeY;
                shortStrokeX++;
                shortStrokeY++;
            }
            //开始画对勾的长线
            if (shortStrokeX >= (radius / 3) && longStrokeX <= radius) {
                longStrokeX++;
                longStrokeY--;
            }
            canvas.drawLine(secStart + shortStrokeX - 1, center + shortStrokeY, secStart + longStrokeX,
                    center + longStrokeY, paint);
        }
        postInvalidateDelayed(10);
    }
}
