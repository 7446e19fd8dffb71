package pager;

/**
 * Per-item movement callbacks; position selects the page, item the entry within it.
 */
public interface ItemCallback {

    void onItemScrolled(int position, int item, float offset, boolean backward);

    void onItemMoved(int position, int item, float offset, boolean backward);

    void onItemInserted(int position, int item);

    void onItemRemoved(int position, int item);
}
