/*
 * Clamps scrolling to a bound worked out from a scaled content. applyLimit sets maxScrollY,
 * onScrollChanged pulls back any scroll that goes past it, and resetPosition clears the bound.
 */
package cn.lanlavo.international.widget.intercept;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.lanlavo.international.widget.BringBackScrollView;

/**
 * A ScrollView whose scrolling can be held to a scaled content: after applyLimit it scrolls no
 * further than the bottom of the content as drawn at that scale; resetPosition lifts the limit
 * (and springs a pulled content back, as BringBackScrollView does).
 */
public class LimitScrollView extends BringBackScrollView {

    /**
     * -1 means no limit.
     */
    private int maxScrollY = -1;

    public LimitScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param viewport  the visible area the content scrolls in
     * @param content   the scaled content
     * @param topMargin the content's top margin
     * @param scale     the content's scale
     */
    public void applyLimit(View viewport, View content, int topMargin, float scale) {
        // Example: topMargin 20, content height 1000 and scale 0.5 give a bottom of 520; a 400px
        // viewport then gives maxScrollY 120, and a taller viewport gives 0. Heights are read as
        // laid out, so call this after layout.
        int contentBottom = topMargin + Math.round(content.getHeight() * scale);
        maxScrollY = Math.max(0, contentBottom - viewport.getHeight());
        if (getScrollY() > maxScrollY) {
            scrollTo(getScrollX(), maxScrollY);
        }
    }

    @Override
    public void resetPosition() {
        maxScrollY = -1;
        if (isPulled()) {
            super.resetPosition();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (maxScrollY >= 0 && t > maxScrollY) {
            // The corrective scrollTo reports t = maxScrollY again, which passes this check; super
            // is skipped only for the overshooting step.
            scrollTo(l, maxScrollY);
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
