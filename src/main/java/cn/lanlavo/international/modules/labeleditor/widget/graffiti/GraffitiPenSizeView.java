/*
 * Draws a round pen-size sample: a filled disc as large as the view's shorter side allows, a
 * smaller filled dot of fixed radius in its middle, and a dashed ring on the disc's edge. One
 * Paint is reused for all three and switched between fill and stroke while drawing. Selecting
 * swaps in theme colours; deselecting reloads the default ones.
 */
package cn.lanlavo.international.modules.labeleditor.widget.graffiti;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;

import app.util.DensityUtils;

public class GraffitiPenSizeView extends View {
    private int penBackgroundColor;
    private int auxiliaryColor;
    private int dividerColor;
    private float innerRadius;
    private Paint paint;

    public GraffitiPenSizeView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    public GraffitiPenSizeView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    private void initPaint(final Context context, @Nullable final AttributeSet attrs) {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        // Dash of 4 px drawn and 4 px skipped; the paint keeps it for every draw, and it shapes
        // the stroked ring.
        paint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
        paint.setStrokeWidth(DensityUtils.dp2px(context, 1f));
        paint.setStyle(Paint.Style.STROKE);

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GraffitiPenSizeView);
        // Index 0 of the GraffitiPenSizeView styleable; 4 dp when the attribute is absent.
        innerRadius = array.getDimension(0, DensityUtils.dp2px(context, 4f));
        array.recycle();
        loadColors();
    }

    private void loadColors() {
        penBackgroundColor = getContext().getResources().getColor(R.color.labeleditor_pen_bg);
        auxiliaryColor = getContext().getResources().getColor(R.color.auxiliary_notes);
        dividerColor = getContext().getResources().getColor(R.color.divider);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side, floored: a 60 x 41 view gives 20, and every circle is centred at
        // (20, 20), so in a non-square view the drawing sits at the left or top.
        final int maxRadius = (int) Math.floor(Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2f);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(penBackgroundColor);
        canvas.drawCircle(maxRadius, maxRadius, maxRadius, paint);

        paint.setColor(auxiliaryColor);
        canvas.drawCircle(maxRadius, maxRadius, innerRadius, paint);

        // Stroke drawn last so the ring sits on top of both filled discs.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(dividerColor);
        canvas.drawCircle(maxRadius, maxRadius, maxRadius, paint);
    }

    @Override
    public void setSelected(final boolean selected) {
        // Colours change before super.setSelected so the redraw it requests uses them.
        if (selected) {
            penBackgroundColor = getContext().getResources().getColor(R.color.theme_deep_4p);
            auxiliaryColor = getContext().getResources().getColor(R.color.theme_deep);
            dividerColor = getContext().getResources().getColor(R.color.theme_deep);
        } else {
            loadColors();
        }
        super.setSelected(selected);
    }
}
