/*
 * Undoable resize between two LabelResizeModel states, each replayed through ResizeCallback.
 */
package labeleditor.history;

import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.LabelResizeModel;

public class ResizeCommand implements HistoryCommand {
    private LabelResizeModel originalModel;
    private LabelResizeModel resizedModel;
    private final ResizeCallback callback;


    public ResizeCommand(LabelResizeModel original, LabelResizeModel resized, ResizeCallback callback) {
        this.callback = callback;

        this.originalModel = original;
        this.resizedModel = resized;

        // Turns both absolute scales into relative factors, changing the caller's models: scales 2
        // and 4 become 0.5 and 2, so each model scales from the other state. Both models must be
        // non-null, and a new scale of 0 yields Infinity or NaN.
        float oldScale = original.getScale();
        float newScale = resized.getScale();

        originalModel.setScale(oldScale/newScale);
        resizedModel.setScale(newScale/oldScale);
    }

    @Override
    public void redo() {
        if (callback != null) {
            callback.onResized(resizedModel);
        }
    }

    @Override
    public void undo() {
        if (callback != null) {
            callback.onResized(originalModel);
        }
    }

    public interface ResizeCallback {
        void onResized(LabelResizeModel model);
    }

}
