/*
 * Draws one rounded rectangle, lineRect, recomputed on every onPageScrolled call from the
 * PageItems last passed to onItemsChanged. Its ends move between the current and next titles by
 * positionOffset, and its colour blends between their colours. onDraw only paints what was
 * computed. Setters store values without redrawing, so changes show from the next scroll event.
 */
package com.lanlavo.lib.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

import pagedata.PageItem;

/**
 * A rounded line under the selected title that slides with the pager.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's content (here: the title). */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line is lineWidth wide, centred on the title. */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    /**
     * Gap between the line's bottom and the view's bottom edge.
     */
    private float yOffset;
    /** Inset of the line from each side of the title, outside MODE_EXACTLY. */
    private float xOffset;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    /**
     * Null until setColors is called, and while null the paint keeps its colour.
     */
    private List<Integer> colors;
    /**
     * Holds the caller's list itself, not a copy.
     */
    private List<PageItem> items;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // Defaults of 3dp high and 10dp wide, converted to pixels at the display density.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onItemsChanged(List<PageItem> list) {
        items = list;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Positions are clamped into the list, so on the last page current and next are the same
        // title and the line stays put.
        PageItem current = items.get(Math.max(0, Math.min(position, items.size() - 1)));
        PageItem next = items.get(Math.max(0, Math.min(position + 1, items.size() - 1)));
        if (colors != null && !colors.isEmpty()) {
            // Colours repeat by page: with red and blue, page 2 uses red, and offset 0.5 from page
            // 0 to 1 gives the ARGB midpoint of the two. Math.abs keeps a negative position from
            // indexing below 0.
            int from = colors.get(Math.abs(position) % colors.size());
            int to = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor((Integer) evaluator.evaluate(positionOffset, from, to));
        }
        float fromLeft, fromRight, toLeft, toRight;
        if (mode == MODE_EXACTLY) {
            // A title at left 100 and 80 wide, with lineWidth 30, gives a line from 125 to 155.
            fromLeft = current.left + (current.width() - lineWidth) / 2;
            fromRight = fromLeft + lineWidth;
            toLeft = next.left + (next.width() - lineWidth) / 2;
            toRight = toLeft + lineWidth;
        } else {
            // MODE_MATCH_EDGE and MODE_WRAP_CONTENT both take the title's edges, inset by xOffset.
            fromLeft = current.left + xOffset;
            fromRight = current.right - xOffset;
            toLeft = next.left + xOffset;
            toRight = next.right - xOffset;
        }
        lineRect.left = fromLeft + (toLeft - fromLeft) * positionOffset;
        lineRect.right = fromRight + (toRight - fromRight) * positionOffset;
        // Anchored to the view's bottom, so the line's height extends upward from yOffset.
        lineRect.bottom = getHeight() - yOffset;
        lineRect.top = lineRect.bottom - lineHeight;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onScrollStateChanged(int state) {
    }

    public void setMode(int mode) {
        // Only the three MODE_ constants are accepted; any other value throws and leaves the mode
        // unchanged.
        if (mode != MODE_EXACTLY && mode != MODE_WRAP_CONTENT && mode != MODE_MATCH_EDGE) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    /**
     * One colour per page, repeating; a single colour keeps the line that colour.
     */
    public void setColors(Integer... colors) {
        // Arrays.asList gives a view over the varargs array, so changes to an explicitly passed
        // array change the colours used.
        this.colors = Arrays.asList(colors);
        if (colors.length > 0) {
            paint.setColor(colors[0]);
        } else {
            // With no colours the line is black and onPageScrolled skips colour blending.
            paint.setColor(Color.BLACK);
        }
    }
}
