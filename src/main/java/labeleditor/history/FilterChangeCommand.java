/*
 * Switches between two FilterTypeModel instances through FilterChangeCallback: redo applies the
 * new model, undo the old. No valueAt accessor exists and HistoryDispatcher has no branch for this
 * type, so only the callback sees the change.
 */
package labeleditor.history;

import cn.lanlavo.international.modules.filter.m.FilterTypeModel;

public class FilterChangeCommand implements HistoryCommand {
    private FilterTypeModel oldModel;
    private FilterTypeModel newModel;
    private FilterChangeCallback callback;


    public FilterChangeCommand(FilterTypeModel o, FilterTypeModel n, FilterChangeCallback c) {
        oldModel = o;
        newModel = n;
        callback = c;
    }

    @Override
    public void redo() {
        if (callback != null) {
            callback.onFilterChanged(newModel);
        }
    }

    @Override
    public void undo() {
        if (callback != null) {
            callback.onFilterChanged(oldModel);
        }
    }

    public interface FilterChangeCallback {
        void onFilterChanged(FilterTypeModel npdel);
    }
}
