/*
 * Records a boolean change as fixed old and new values and replays them through
 * BoolSwitchCallback: redo passes the new value, undo the old; a null callback makes both do
 * nothing.
 */
package labeleditor.history;

/**
 * Undoable boolean that HistoryDispatcher forwards as onUnderlineChanged.
 */
public class BoolSwitchCommand implements HistoryCommand {
    private final boolean oldValue;
    private final boolean newValue;
    private final BoolSwitchCallback callback;


    public BoolSwitchCommand(boolean ov, boolean nv, BoolSwitchCallback c) {
        oldValue = ov;
        newValue = nv;
        callback = c;
    }

    @Override
    public void redo() {
        if (callback != null) {
            callback.onSwitchChanged(newValue);
        }
    }

    @Override
    public void undo() {
        if (callback != null) {
            callback.onSwitchChanged(oldValue);
        }
    }

    /**
     * Index 0 selects the new value, anything else the old; for (true, false), valueAt(0) is false
     * and valueAt(1) is true.
     */
    public boolean valueAt(int idx) {
        return idx == 0 ? newValue : oldValue;
    }


    public interface BoolSwitchCallback {
        void onSwitchChanged(boolean val);
    }
}
