/*
 * Only the move must be implemented; the start and end of a drag default to doing nothing.
 */
package drag;

/**
 * Told by DragSelectHelper when a long-press drag starts, moves an item and ends.
 */
public interface DragSelectListener {

    void onItemMoved(int fromPosition, int toPosition);

    default void onDragStarted() {
    }

    default void onDragFinished() {
    }
}
