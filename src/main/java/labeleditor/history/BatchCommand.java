/*
 * Groups element views into one history step; redo and undo call the same method on every element,
 * front to back.
 */
package labeleditor.history;

import cn.lanlavo.international.modules.labeleditor.widget.element.BaseLabelElementView;

import java.util.ArrayList;
import java.util.List;

public class BatchCommand implements HistoryCommand {
    private final List<BatchItem> commands;


    /**
     * Putting these views into a List<BatchItem> means BaseLabelElementView implements BatchItem.
     * The views are copied into a new list, so later changes to the caller's list are not seen,
     * and a null list makes addAll throw NullPointerException.
     */
    public BatchCommand(List<BaseLabelElementView> elements) {
        this.commands = new ArrayList<>();
        this.commands.addAll(elements);
    }

    @Override
    public void redo() {
        if (commands == null || commands.size() == 0)
            return;

        for (BatchItem command : commands) {
            command.redo();
        }
    }

    @Override
    public void undo() {
        if (commands == null || commands.size() == 0)
            return;
        for (BatchItem command : commands) {
            command.undo();
        }
    }

    public interface BatchItem {
        void redo();
        void undo();
    }
}
