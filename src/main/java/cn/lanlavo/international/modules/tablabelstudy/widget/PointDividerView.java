/*
 * Draws a vertical dotted line: grey filled circles spaced evenly down the view's horizontal
 * center. Spacing is fixed at init time as 6dp converted to pixels. onDraw derives the dot
 * positions from the measured size on every draw. Layout attributes go only to the superclass;
 * none are read here, so color, radius and spacing cannot be set from XML.
 */
package cn.lanlavo.international.modules.tablabelstudy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.DensityUtils;

public class PointDividerView extends View {

    /**
     * Used as the circle radius in raw pixels, not dp, so the dot size does not scale with screen
     * density.
     */
    private float strokeWidth;
    private float pointSpacing;
    private Paint paint;
    private int   pointColor = Color.parseColor("#D8D8D8");
    private Context context;

    public PointDividerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PointDividerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, @Nullable AttributeSet attributeSet) {
        this.context = context;
        paint = new Paint();
        strokeWidth = 3;
        // Converted once at construction; a later density change is not picked up.
        pointSpacing = DensityUtils.dpToPx(this.context, 6.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setColor(pointColor);

        int height = getMeasuredHeight();
        int width  = getMeasuredWidth();

        float offsetY, offsetX;

        // dots run down the horizontal center, one spacing apart
        offsetX = width / 2;
        // Dots start one spacing below the top and stop before the bottom. At density 2 the
        // spacing is 12px, so a 40px-tall view gets dots at 12, 24 and 36. A height of
        // pointSpacing or less draws nothing.
        for(offsetY = pointSpacing; offsetY < height; offsetY += pointSpacing) {
            canvas.drawCircle(offsetX, offsetY, strokeWidth, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
