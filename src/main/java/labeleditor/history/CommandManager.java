/*
 * Process-wide undo and redo history built on two lists used as stacks. push records a new command
 * and drops the redo stack; undo and redo run the top command, move it to the other stack, report
 * to a listener whether each stack is non-empty, then have HistoryDispatcher forward the restored
 * value to its handlers.
 */
package labeleditor.history;

import java.util.ArrayList;
import java.util.List;

/**
 * 命令管理器
 */
public class CommandManager extends HistoryDispatcher {
    private static CommandManager instance;
    private final List<HistoryCommand> undoStack = new ArrayList<>();
    private final List<HistoryCommand> redoStack = new ArrayList<>();
    private CommandStateListener listener;

    private CommandManager() {
    }

    private void notifyStateChanged() {
        if (listener != null) {
            listener.onRedoChanged(redoStack.size() > 0);
            listener.onUndoChanged(undoStack.size() > 0);
        }
    }

    public static synchronized CommandManager getInstance() {
        if (instance == null) {
            instance = new CommandManager();
        }
        return instance;
    }

    /**
     * A new command invalidates everything that could be redone; after undo, undo, push, only undo
     * remains possible.
     */
    public void push(HistoryCommand command) {
        undoStack.add(command);
        redoStack.clear();
        notifyStateChanged();
    }

    /**
     * Does not call notifyStateChanged, so the listener keeps its last flags until the next push,
     * undo or redo.
     */
    public void clear() {
        undoStack.clear();
        redoStack.clear();
    }

    public void redo() {
        if (redoStack.size() == 0)
            return;

        HistoryCommand command = redoStack.get(redoStack.size() - 1);
        command.redo();
        undoStack.add(command);
        redoStack.remove(command);

        notifyStateChanged();
        // Dispatch comes after the listener update, with 0 selecting the command's new value.
        applyCommand(command, 0);
    }

    public void setListener(CommandStateListener listener) {
        this.listener = listener;
    }

    public void undo() {
        if (undoStack.size() == 0)
            return;

        HistoryCommand command = undoStack.get(undoStack.size() - 1);
        command.undo();
        redoStack.add(command);
        undoStack.remove(command);

        notifyStateChanged();
        // Passing 1 makes the dispatcher read the value the command held before the change.
        applyCommand(command, 1);
    }


    public interface CommandStateListener {
        void onRedoChanged(boolean canRedo);
        void onUndoChanged(boolean canUndo);
    }
}
