/*
 * Gives every item the same offsets whatever its position, so the outer edges get space too and
 * gaps between neighbors add up: with space 8, items stacked or side by side end up 16 apart.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap around every item: space to the left, right and bottom, and topSpace above (the same
 * space when not given).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int topSpace;

    public SpaceItemDecoration(int space) {
        this(space, space);
    }

    public SpaceItemDecoration(int space, int topSpace) {
        this.space = space;
        this.topSpace = topSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        outRect.top = topSpace;
    }
}
