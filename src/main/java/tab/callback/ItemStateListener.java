/*
 * Callback that receives an int and a selection flag when an item's state changes.
 */
package tab.callback;

public interface ItemStateListener {
    void onStateChanged(int position, boolean selected);
}
