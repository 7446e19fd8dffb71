/*
 * Stores a fixed old and new boolean and sends the new one to BoolToggleCallback on redo and the
 * old one on undo, skipping the call when the callback is null.
 */
package labeleditor.history;

/**
 * Undoable boolean that HistoryDispatcher forwards as onItalicChanged.
 */
public class BoolToggleCommand implements HistoryCommand {
    private final boolean oldValue;
    private final boolean newValue;
    private final BoolToggleCallback callback;


    public BoolToggleCommand(boolean ov, boolean nv, BoolToggleCallback c) {
        oldValue = ov;
        newValue = nv;
        callback = c;
    }

    @Override
    public void redo() {
        if (callback != null) {
            callback.onValueChanged(newValue);
        }
    }

    @Override
    public void undo() {
        if (callback != null) {
            callback.onValueChanged(oldValue);
        }
    }

    /**
     * 0 picks the new value and every other index the old; undoing (false, true) gives true at
     * index 1.
     */
    public boolean valueAt(int idx) {
        return idx == 0 ? newValue : oldValue;
    }

    public interface BoolToggleCallback {
        void onValueChanged(boolean val);
    }
}
