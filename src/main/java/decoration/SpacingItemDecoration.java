/*
 * Offsets depend on the adapter position alone, and only position 0 is treated differently.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a vertical list: horizontalSpace on the left and right of every item when
 * includeEdge is set, verticalSpace between items, and verticalSpace above the first item when
 * includeTop is set.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean includeEdge;
    private final boolean includeTop;

    public SpacingItemDecoration(int horizontalSpace, int verticalSpace, boolean includeEdge, boolean includeTop) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.includeEdge = includeEdge;
        this.includeTop = includeTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Without includeEdge, left and right stay as RecyclerView passes the rect in, which is
        // zero.
        if (includeEdge) {
            outRect.left = horizontalSpace;
            outRect.right = horizontalSpace;
        }
        // Only position 0 can get a top offset; every item, the last included, gets verticalSpace
        // below, so neighbors are exactly verticalSpace apart. A view with no position (-1) gets
        // no top.
        outRect.top = position == 0 ? (includeTop ? verticalSpace : 0) : 0;
        outRect.bottom = verticalSpace;
    }
}
