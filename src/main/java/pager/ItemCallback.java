package pager;

/**
 * A tab title's callbacks from the navigator, each with the title's index and the title count:
 * onItemScrolled while its page is being left (percent left), onItemMoved while its page is being
 * entered (percent entered), onItemInserted when its page is selected, onItemRemoved when it is
 * deselected.
 */
public interface ItemCallback {

    void onItemScrolled(int position, int item, float offset, boolean backward);

    void onItemMoved(int position, int item, float offset, boolean backward);

    void onItemInserted(int position, int item);

    void onItemRemoved(int position, int item);
}
