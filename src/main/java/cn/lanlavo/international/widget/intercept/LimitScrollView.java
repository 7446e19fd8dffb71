package cn.lanlavo.international.widget.intercept;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling can be held to a scaled content: after applyLimit it scrolls no
 * further than the bottom of the content as drawn at that scale; resetPosition lifts the limit.
 */
public class LimitScrollView extends ScrollView {

    private int maxScrollY = -1;

    public LimitScrollView(Context context) {
        super(context);
    }

    public LimitScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param viewport  the visible area the content scrolls in
     * @param content   the scaled content
     * @param topMargin the content's top margin
     * @param scale     the content's scale
     */
    public void applyLimit(View viewport, View content, int topMargin, float scale) {
        int contentBottom = topMargin + Math.round(content.getHeight() * scale);
        maxScrollY = Math.max(0, contentBottom - viewport.getHeight());
        if (getScrollY() > maxScrollY) {
            scrollTo(getScrollX(), maxScrollY);
        }
    }

    public void resetPosition() {
        maxScrollY = -1;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (maxScrollY >= 0 && t > maxScrollY) {
            scrollTo(l, maxScrollY);
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
