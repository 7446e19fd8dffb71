/*
 * Undoable addition of element views: redo hands each element to restoreElement and undo to
 * removeElement, in list order both times. With no callback or no elements both steps do nothing.
 */
package labeleditor.history;

import cn.lanlavo.international.modules.labeleditor.widget.element.BaseLabelElementView;

import java.util.ArrayList;
import java.util.List;

public class ElementListCommand implements HistoryCommand {
    private List<BaseLabelElementView> elements;
    private ElementViewCallback callback;


    public ElementListCommand(BaseLabelElementView e, ElementViewCallback c) {
        elements = new ArrayList<>();
        elements.add(e);
        callback = c;
    }

    /**
     * Keeps the caller's list, not a copy, so later changes to it alter what is replayed.
     */
    public ElementListCommand(List<BaseLabelElementView> e, ElementViewCallback c) {
        elements = e;
        callback = c;
    }

    @Override
    public void redo() {
        if (elements == null || elements.size() == 0)
            return;

        if (callback != null) {
            for (BaseLabelElementView elementView : elements) {
                callback.restoreElement(elementView);
            }
        }
    }

    @Override
    public void undo() {
        if (elements == null || elements.size() == 0)
            return;

        if (callback != null) {
            // Removal follows the same forward order as restoring.
            for (BaseLabelElementView elementView : elements) {
                callback.removeElement(elementView);
            }
        }
    }

    public interface ElementViewCallback {
        void restoreElement(BaseLabelElementView view);
        void removeElement(BaseLabelElementView view);
    }
}
