/*
 * Integer change sent to IntValueCallback, the new value on redo and the old on undo;
 * HistoryDispatcher mirrors it as an index change.
 */
package labeleditor.history;

public class IntValueCommand implements HistoryCommand {
    private final int oldValue;
    private final int newValue;
    private IntValueCallback callback;


    public IntValueCommand(int ov, int nv, IntValueCallback callback) {
        oldValue = ov;
        newValue = nv;
        this.callback = callback;
    }

    @Override
    public void redo() {
        if (callback != null) {
            callback.onIntValueChanged(newValue);
        }
    }

    @Override
    public void undo() {
        if (callback != null) {
            callback.onIntValueChanged(oldValue);
        }
    }

    /**
     * 0 returns the new value and anything else the old; (4, 1) gives 1 for 0 and 4 for 1.
     */
    public int valueAt(int idx) {
        return idx == 0 ? newValue : oldValue;
    }

    public interface IntValueCallback {
        void onIntValueChanged(int value);
    }
}
