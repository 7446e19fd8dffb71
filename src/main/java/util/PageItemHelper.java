/*
 * One static lookup that returns the real item inside the list and a new, synthetic item outside
 * it.
 */
package util;

import pagedata.PageItem;

import java.util.List;

/**
 * Looks up the laid-out position of a page title for indicators.
 */
public class PageItemHelper {

    /**
     * The item at index; an index past either end gets an item of the nearest one's width, moved
     * by that width for each step beyond it, so an indicator can slide out of the strip.
     */
    public static PageItem getItem(List<PageItem> items, int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        // The list must not be empty: with no items, get(0) or get(-1) throws.
        PageItem nearest = index < 0 ? items.get(0) : items.get(items.size() - 1);
        int steps = index < 0 ? index : index - (items.size() - 1);
        // Example: last item left 200, right 300, width() 100, index two past it: steps 2, shift
        // 200, result 400 to 500. Index -1 shifts the first item left by one width. Only left and
        // right are set on the new item.
        int shift = steps * nearest.width();
        PageItem item = new PageItem();
        item.left = nearest.left + shift;
        item.right = nearest.right + shift;
        return item;
    }
}
