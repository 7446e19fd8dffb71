/*
 * Undoable font change storing two TextTypeHistoryModel snapshots. Redo and undo pass the whole
 * new or old model to the callback, while getFontId lets HistoryDispatcher forward only a font id.
 */
package labeleditor.history;

import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.TextTypeHistoryModel;

public class FontChangeCommand implements HistoryCommand {
    private final TextTypeHistoryModel oldModel;
    private final TextTypeHistoryModel newModel;
    private final FontChangeCallback callback;


    public FontChangeCommand(TextTypeHistoryModel o, TextTypeHistoryModel n, FontChangeCallback c) {
        oldModel = o;
        newModel = n;
        callback = c;
    }

    @Override
    public void redo() {
        if (callback != null) {
            callback.onFontChanged(newModel);
        }
    }

    @Override
    public void undo() {
        if (callback != null) {
            callback.onFontChanged(oldModel);
        }
    }

    /**
     * typ 0 reads the new model and any other value the old; a null model yields an empty string
     * instead of throwing.
     */
    public String getFontId(int typ) {
        if (typ == 0) {
            return newModel == null ? "" : newModel.getFontId();
        }

        return oldModel == null ? "" : oldModel.getFontId();
    }

    public interface FontChangeCallback {
        void onFontChanged(TextTypeHistoryModel newModel);
    }
}
