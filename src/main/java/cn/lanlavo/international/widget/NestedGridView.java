/*
 * Replaces the height spec with AT_MOST at the largest size a MeasureSpec can carry
 * (Integer.MAX_VALUE >> 2), so the grid measures to the height of all its rows instead of a
 * scrolling window.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for use inside a scrolling parent: it measures to its full height so every row shows.
 */
public class NestedGridView extends GridView {

    public NestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
