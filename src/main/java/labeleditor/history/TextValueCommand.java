/*
 * Undoable string value whose callback is optional and attached after construction;
 * HistoryDispatcher forwards it as label input.
 */
package labeleditor.history;

public class TextValueCommand implements HistoryCommand {
    private final String oldValue;
    private final String newValue;
    private TextValueCallback callback;


    /**
     * Takes no callback; chain setCallback, otherwise redo and undo change nothing by themselves.
     */
    public TextValueCommand(String ov, String nv) {
        oldValue = ov;
        newValue = nv;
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
     * 0 returns the new string and other indexes the old.
     */
    public String valueAt(int idx) {
        return idx == 0 ? newValue : oldValue;
    }

    public TextValueCommand setCallback(TextValueCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface TextValueCallback {
        void onValueChanged(String value);
    }
}
