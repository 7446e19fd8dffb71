/*
 * Splits horizontalSpace between each cell's left and right so every cell loses the same width,
 * and adds verticalSpace above every row but the first.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a grid, none on its outer edges: horizontalSpace between columns,
 * verticalSpace between rows. The column count comes from the GridLayoutManager (one column
 * otherwise).
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;

    public GridSpaceDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // position % spanCount assumes every item spans exactly one column.
        int column = position % spanCount;
        // Example: 3 columns and space 30: column 0 gets 0 and 20, column 1 gets 10 and 10, column
        // 2 gets 20 and 0; each cell loses 20, and neighbors end up 30 apart.
        outRect.left = column * horizontalSpace / spanCount;
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        if (position >= spanCount) {
            outRect.top = verticalSpace;
        }
    }
}
