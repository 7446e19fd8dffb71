/*
 * Spaces carousel items: each gets horizontal padding, only the first and last get an extra outer
 * margin, and widths are the parent width minus both side insets, with sizes kept in dp.
 */
package widget.carousel;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

public class RecyclerItemSpacing
{
    private int horizontalPadding = 5;
    private int itemMargin = 45;

    /**
     * Layout params are reset only when a margin actually changes, since setLayoutParams requests
     * a new layout.
     */
    private void applyMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams.leftMargin != left
                || layoutParams.topMargin != top
                || layoutParams.rightMargin != right
                || layoutParams.bottomMargin != bottom) {
            layoutParams.setMargins(left, top, right, bottom);
            view.setLayoutParams(layoutParams);
        }
    }

    public void decorateItem(View view, int position, int itemCount) {
        int paddingPx = DensityUtils.dpToPx(view.getContext(), horizontalPadding);
        view.setPadding(paddingPx, 0, paddingPx, 0);

        // With the default 5 dp padding and 45 dp margin, the first item gets 50 dp of left margin
        // and the others 0; a single item gets both margins.
        int leftMargin = (position == 0)
                ? (paddingPx + DensityUtils.dpToPx(view.getContext(), itemMargin))
                : 0;

        int rightMargin = (position == itemCount - 1)
                ? (paddingPx + DensityUtils.dpToPx(view.getContext(), itemMargin))
                : 0;

        applyMargins(view, leftMargin, 0, rightMargin, 0);
    }

    public void adjustItemWidth(ViewGroup parent, View view) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // With the defaults, this is the parent width minus 100 dp.
        layoutParams.width = parent.getWidth() - DensityUtils.dpToPx(view.getContext(), (horizontalPadding + itemMargin) * 2);
        view.setLayoutParams(layoutParams);
    }
}
