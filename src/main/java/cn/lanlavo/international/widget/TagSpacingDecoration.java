/*
 * Sets only the right offset of each item from its adapter position: with 3 tags, positions 0 and
 * 1 get the gap and position 2 gets none. A view no longer in the adapter reports -1 and also gets
 * the gap while any items exist.
 */
package cn.lanlavo.international.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a fixed gap (in pixels) after every tag of a horizontal tag row except the last.
 */
public class TagSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public TagSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.right = position < count - 1 ? spacing : 0;
    }
}
