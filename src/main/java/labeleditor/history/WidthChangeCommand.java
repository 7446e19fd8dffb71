/*
 * Undoable width change between two LabelChangeWidthModel objects: redo applies the new one and
 * undo the old one through WidthChangeCallback. With a null callback both do nothing, and
 * HistoryDispatcher has no branch for this type, so nothing else is notified.
 */
package labeleditor.history;

import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.LabelChangeWidthModel;

public class WidthChangeCommand implements HistoryCommand {
    private LabelChangeWidthModel oldModel;
    private LabelChangeWidthModel newModel;
    private WidthChangeCallback callback;


    public WidthChangeCommand(LabelChangeWidthModel o, LabelChangeWidthModel n, WidthChangeCallback c) {
        oldModel = o;
        newModel = n;
        callback = c;
    }

    @Override
    public void redo() {
        if (callback != null) {
            callback.onWidthChanged(newModel);
        }
    }

    @Override
    public void undo() {
        if (callback != null) {
            callback.onWidthChanged(oldModel);
        }
    }

    public interface WidthChangeCallback {
        void onWidthChanged(LabelChangeWidthModel newWidthModel);
    }
}
