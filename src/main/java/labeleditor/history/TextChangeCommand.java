/*
 * Undoable text edit storing old and new strings; redo passes the new text and undo the old text
 * to TextChangeCallback, doing nothing if it is null. HistoryDispatcher does not forward it.
 */
package labeleditor.history;

public class TextChangeCommand implements HistoryCommand {
    private String oldText;
    private String newText;
    private TextChangeCallback callback;


    public TextChangeCommand(String o, String n, TextChangeCallback c) {
        oldText = o;
        newText = n;
        callback = c;
    }

    @Override
    public void redo() {
        if (callback != null) {
            callback.onTextChanged(newText);
        }
    }

    @Override
    public void undo() {
        if (callback != null) {
            callback.onTextChanged(oldText);
        }
    }

    public interface TextChangeCallback {
        void onTextChanged(String text);
    }
}
