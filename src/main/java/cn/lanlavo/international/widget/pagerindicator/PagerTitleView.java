/*
 * Keeps two text sizes in sp and switches between them on the base class's callbacks:
 * onItemInserted sets selectedTextSize and onItemRemoved goes back to normalTextSize.
 */
package cn.lanlavo.international.widget.pagerindicator;

import android.content.Context;
import android.util.TypedValue;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * A tab title with its own text size (sp) for the normal and the selected state.
 */
public class PagerTitleView extends SimplePagerTitleView {
    private final float normalTextSize;
    private final float selectedTextSize;

    public PagerTitleView(Context context, float normalTextSize, float selectedTextSize) {
        super(context);
        this.normalTextSize = normalTextSize;
        this.selectedTextSize = selectedTextSize;
        // Starts at the normal size until the first callback arrives.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
    }

    @Override
    public void onItemInserted(int index, int totalCount) {
        // super runs first so the base class's own handling of the callback is kept; the size
        // change follows it.
        super.onItemInserted(index, totalCount);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
    }

    @Override
    public void onItemRemoved(int index, int totalCount) {
        super.onItemRemoved(index, totalCount);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
    }
}
