/*
 * Undoable rename holding the previous and new names; redo sends the new name and undo the old one
 * to NameChangeCallback, which is skipped when null. HistoryDispatcher has no branch for it.
 */
package labeleditor.history;

public class NameChangeCommand implements HistoryCommand {
    private String oldName;
    private String newName;
    private NameChangeCallback callback;


    public NameChangeCommand(String o, String n, NameChangeCallback c) {
        oldName = o;
        newName = n;
        callback = c;
    }

    @Override
    public void redo() {
        if (callback != null) {
            callback.onNameChanged(newName);
        }
    }

    @Override
    public void undo() {
        if (callback != null) {
            callback.onNameChanged(oldName);
        }
    }

    public interface NameChangeCallback {
        void onNameChanged(String name);
    }
}
