/*
 * Mirror of element addition: redo removes each listed view through removeElementView and undo
 * adds it back through addElementView, visiting the list front to back both times. A null
 * callback, a null list or an empty list turns both into no-ops.
 */
package labeleditor.history;

import cn.lanlavo.international.modules.labeleditor.widget.element.BaseLabelElementView;

import java.util.List;

public class ElementRemoveCommand implements HistoryCommand {
    private List<BaseLabelElementView> elements;
    private ElementRemoveCallback callback;


    /**
     * The list is held by reference, so changes to it after construction change what undo
     * restores.
     */
    public ElementRemoveCommand(List<BaseLabelElementView> e, ElementRemoveCallback c) {
        elements = e;
        callback = c;
    }

    @Override
    public void redo() {
        if (elements == null || elements.size() == 0)
            return;

        if (callback != null) {
            for (BaseLabelElementView elementView : elements) {
                callback.removeElementView(elementView);
            }
        }
    }

    @Override
    public void undo() {
        if (elements == null || elements.size() == 0)
            return;

        if (callback != null) {
            for (BaseLabelElementView elementView : elements) {
                callback.addElementView(elementView);
            }
        }
    }

    public interface ElementRemoveCallback {
        void addElementView(BaseLabelElementView view);
        void removeElementView(BaseLabelElementView view);
    }
}
