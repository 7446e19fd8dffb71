/*
 * Undoable alignment change over one or more items. Each LabelAlignItemModel carries a current and
 * a previous IntPair plus its own callback, and redo or undo pushes the matching pair to that
 * callback. HistoryDispatcher has no branch for this type, so only the per-item callbacks apply
 * it.
 */
package labeleditor.history;

import app.geometry.IntPair;

import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.LabelAlignItemModel;

import java.util.ArrayList;
import java.util.List;

public class AlignChangeCommand implements HistoryCommand {
    private final List<LabelAlignItemModel> items;


    public AlignChangeCommand(IntPair a, IntPair b, AlignChangeCallback c) {
        items = new ArrayList<>();
        items.add(new LabelAlignItemModel(a, b, c));
    }

    /**
     * Stores the caller's list itself, so items added to it later are replayed too; a null or
     * empty list makes redo and undo do nothing.
     */
    public AlignChangeCommand(List<LabelAlignItemModel> items) {
        this.items = items;
    }

    @Override
    public void redo() {
        if (items == null || items.size() == 0)
            return;

        for (LabelAlignItemModel elementView : items) {
            if (elementView.getCallback() != null) {
                elementView.getCallback().onAlignChanged(elementView.getAlignModel());
            }
        }
    }

    @Override
    public void undo() {
        if (items == null || items.size() == 0)
            return;

        // Undo walks the items in list order, the same order redo uses, not the reverse.
        for (LabelAlignItemModel elementView : items) {
            if (elementView.getCallback() != null) {
                elementView.getCallback().onAlignChanged(elementView.getLastAlignModel());
            }
        }
    }

    public interface AlignChangeCallback {
        void onAlignChanged(IntPair align);
    }
}
