/*
 * Undoable timer label change: redo and undo pass the whole new or old TimerLabelModel to the
 * callback, while getSettingViewModel lets HistoryDispatcher forward only the settings part.
 */
package labeleditor.history;

import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.TimerLabelModel;
import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.TimerSettingViewModel;

public class TimerChangeCommand implements HistoryCommand {
    private TimerLabelModel oldModel;
    private TimerLabelModel newModel;
    private TimerChangeCallback callback;


    public TimerChangeCommand(TimerLabelModel o, TimerLabelModel n, TimerChangeCallback c) {
        oldModel = o;
        newModel = n;
        callback = c;
    }

    @Override
    public void redo() {
        if (callback != null) {
            callback.onTimerChanged(newModel);
        }
    }

    @Override
    public void undo() {
        if (callback != null) {
            callback.onTimerChanged(oldModel);
        }
    }

    /**
     * typ 0 reads from the new model and any other value from the old; a missing model yields
     * null, which HistoryDispatcher passes on to the timer handler as it is.
     */
    public TimerSettingViewModel getSettingViewModel(int typ) {
        if (typ == 0) {
            return newModel == null ? null : newModel.getSettingViewModel();
        }
        return oldModel == null ? null : oldModel.getSettingViewModel();
    }

    public interface TimerChangeCallback {
        void onTimerChanged(TimerLabelModel newModel);
    }
}
