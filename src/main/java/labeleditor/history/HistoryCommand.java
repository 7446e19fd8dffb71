/*
 * Contract every history entry meets: redo reapplies a change and undo reverts it.
 */
package labeleditor.history;

public interface HistoryCommand {
    void redo();
    void undo();

}
