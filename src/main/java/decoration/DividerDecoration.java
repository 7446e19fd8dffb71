/*
 * Reserves space under each item in getItemOffsets and paints the divider into that space in
 * onDraw, both using one drawable that is loaded on first use and then cached.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable as a horizontal divider under every row of a vertical list except the
 * last; the divider's height is the drawable's intrinsic height (1px when it has none).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int drawableRes;
    private Drawable divider;

    public DividerDecoration(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    private Drawable getDivider(RecyclerView parent) {
        // Loaded once from the first parent's context and reused by every later call, including
        // calls for other lists this decoration is added to.
        if (divider == null) {
            divider = ContextCompat.getDrawable(parent.getContext(), drawableRes);
        }
        return divider;
    }

    private int dividerHeight(RecyclerView parent) {
        Drawable d = getDivider(parent);
        // A drawable with no intrinsic height, such as a plain color, reports -1, so 1 px is used
        // instead.
        return d == null || d.getIntrinsicHeight() <= 0 ? 1 : d.getIntrinsicHeight();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Example: with 5 items, positions 0 to 3 get the divider height and 4 gets 0. A view with
        // no adapter position (-1) gets the height whenever the list has any items.
        outRect.bottom = position < count - 1 ? dividerHeight(parent) : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Drawable d = getDivider(parent);
        if (d == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = dividerHeight(parent);
        // The loop stops before the last attached child, the lowest on screen, and draws from each
        // child's bottom edge down into the offset reserved for it.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            d.setBounds(left, top, right, top + height);
            d.draw(c);
        }
    }
}
