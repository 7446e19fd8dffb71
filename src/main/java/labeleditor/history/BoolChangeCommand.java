/*
 * Holds an old and a new boolean and replays one of them into a callback: redo sends the new
 * value, undo the old one.
 */
package labeleditor.history;

/**
 * Undoable boolean that HistoryDispatcher forwards as onBoldChanged.
 */
public class BoolChangeCommand implements HistoryCommand {
    private boolean oldValue;
    private boolean newValue;
    private BoolChangeCallback callback;


    public BoolChangeCommand(boolean ov, boolean nv, BoolChangeCallback c) {
        oldValue = ov;
        newValue = nv;
        callback = c;
    }

    @Override
    public void redo() {
        if (callback != null) {
            callback.onBoolChanged(newValue);
        }
    }

    @Override
    public void undo() {
        if (callback != null) {
            callback.onBoolChanged(oldValue);
        }
    }

    /**
     * Index 0 gives the new value and any other index the old one; HistoryDispatcher passes 0
     * after a redo and 1 after an undo, so undoing (false, true) yields false.
     */
    public boolean valueAt(int idx) {
        return idx == 0 ? newValue : oldValue;
    }

    public interface BoolChangeCallback {
        void onBoolChanged(boolean val);
    }
}
