/*
 * Adds no behaviour to NestedScrollView; the three constructors only pass their arguments on, so
 * the view can be inflated from layout XML with or without a style attribute.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * Scroll view around a list page (head image, RecyclerView, foot image) so the whole page scrolls
 * as one; the inner RecyclerView hands its scrolling to it.
 */
public class NestedRcyScrollView extends NestedScrollView {

    public NestedRcyScrollView(Context context) {
        super(context);
    }

    public NestedRcyScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRcyScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
