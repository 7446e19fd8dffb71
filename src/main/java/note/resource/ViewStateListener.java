/*
 * Listener interface with one callback for a new width and height and one for an enabled-state
 * change.
 */
package note.resource;

public interface ViewStateListener {
    void onSizeChanged(int w, int h);

    void onEnabledChanged(boolean newState);
}
