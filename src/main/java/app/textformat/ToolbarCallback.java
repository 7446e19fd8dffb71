/*
 * Toolbar contract: an enabled flag plus undo and redo actions.
 */
package app.textformat;

public interface ToolbarCallback {
    boolean isEnabled();

    void onUndo();

    void onRedo();
}
