/*
 * Draws an arc beneath the chosen tab and animates its sweep when the choice moves. onItemsChanged
 * stores the tab geometry. onScrollStateChanged treats its argument as a tab index and computes a
 * square box, lineHeight on each side, centred on that tab. It picks the arc direction from
 * whether the index went down or up, then starts a 300 ms sweep animation whose updates redraw the
 * view. onPageScrolled and onPageSelected are empty, so only onScrollStateChanged moves the arc.
 */
package com.lanlavo.lib.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import pager.PageListener;

import pagedata.PageItem;

import util.PageItemHelper;

import java.util.List;

/**
 * 可滑动的圆弧指示器
 */

public class ArcPagerIndicator extends View implements PageListener {

    private Paint paint;
    /**
     * Stroke width in dp, converted to pixels once in initPaint.
     */
    private int lineWidth = 3;
    /**
     * Side length of the square box the arc is drawn in, in pixels; it defaults to 0 until
     * setLineHeight is called.
     */
    private float lineHeight;
    /**
     * Gap between the bottom of the arc box and the bottom of the view, in pixels.
     */
    private float yOffset;
    /**
     * Sweep angle in degrees, where a negative value runs counter-clockwise; each animation frame
     * replaces it.
     */
    private float arcSweep = -60;
    private boolean movingLeft;
    private RectF indicatorRect = new RectF();
    private List<PageItem> dataList;

    /**
     * -1 matches no real index, so the first call with any index ≥ 0 animates.
     */
    private int currentIndex = -1;

    public ArcPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    private int dpToPx(int dp) {
        final float SCALE = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero; for example, 3dp at density 2.75 gives 8.25 + 0.5 = 8.75,
        // which truncates to 8.
        return (int) (dp * SCALE + (dp >= 0 ? 0.5f : -0.5f));
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);  //线段的样式设置为圆形
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(lineWidth));
    }

    private void animateArc(float from, float to, int duration) {
        ValueAnimator animate = ValueAnimator.ofFloat(from, to);
        animate.setDuration(duration);
        animate.setTarget(arcSweep);
        animate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (float) animation.getAnimatedValue();
                // The animator writes the field on each frame; postInvalidate schedules onDraw,
                // which reads it.
                arcSweep = angle;
                postInvalidate();
            }
        });
        animate.start();
    }

    @Override
    public void onItemsChanged(List<PageItem> dataList) {
        this.dataList = dataList;
    }

    @Override
    public void onPageScrolled(int index, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {

    }

    @Override
    public void onScrollStateChanged(int index) {
        // Repeating the current index returns early, so the arc is not animated again.
        if (dataList == null || dataList.isEmpty() || currentIndex == index) {
            return;
        }
        PageItem current = PageItemHelper.getItem(dataList, index);
        // This centres the box on the tab. For example, left 100, width 80 and lineHeight 20 give
        // left 100 + 30 = 130 and right 100 + 50 = 150.
        float left = current.left + (current.width() - lineHeight) / 2.0f;
        float right = current.left + (current.width() + lineHeight) / 2.0f;

        indicatorRect.left = left;
        indicatorRect.right = right;
        // The box's bottom sits yOffset above the view's bottom edge, and its top sits lineHeight
        // higher; getHeight() is 0 before layout.
        indicatorRect.top = getHeight() - lineHeight - yOffset;
        indicatorRect.bottom = getHeight() - yOffset;

        // A lower index means moving left, so the sweep grows from 0 to +60, clockwise; otherwise
        // it grows from 0 to -60.
        if (currentIndex > index) {
            movingLeft = true;
            animateArc(0, 60, 300);
        } else {
            movingLeft = false;
            animateArc(0, -60, 300);
        }
        currentIndex = index;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public float getYOffset() {
        return yOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movingLeft) {
            // Starting at 60° with a positive sweep, or at 120° with a negative sweep, both cover
            // the bottom segment between 60° and 120°, drawn from opposite ends.
            canvas.drawArc(indicatorRect, 60, arcSweep, false, paint);
        } else {
            canvas.drawArc(indicatorRect, 120, arcSweep, false, paint);
        }
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public ArcPagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
}
