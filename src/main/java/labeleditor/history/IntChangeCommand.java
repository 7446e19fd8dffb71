/*
 * Integer change replayed through IntChangeCallback, new value on redo and old on undo;
 * HistoryDispatcher mirrors it as a count change.
 */
package labeleditor.history;

public class IntChangeCommand implements HistoryCommand {
    private final int oldValue;
    private final int newValue;
    private IntChangeCallback callback;


    public IntChangeCommand(int ov, int nv, IntChangeCallback callback) {
        oldValue = ov;
        newValue = nv;
        this.callback = callback;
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
     * Index 0 yields the new value and all others the old; (2, 9) gives 9 for 0 and 2 for 1.
     */
    public int valueAt(int idx) {
        return idx == 0 ? newValue : oldValue;
    }

    public interface IntChangeCallback {
        void onValueChanged(int val);
    }
}
