/*
 * Float change replayed through FloatValueCallback, new value on redo and old on undo;
 * HistoryDispatcher additionally forwards it as a vertical change.
 */
package labeleditor.history;

public class FloatValueCommand implements HistoryCommand {
    private float oldValue;
    private float newValue;
    private FloatValueCallback callback;


    public FloatValueCommand(float ov, float nv, FloatValueCallback callback) {
        oldValue = ov;
        newValue = nv;
        this.callback = callback;
    }

    @Override
    public void redo() {
        if (callback != null) {
            callback.onFloatValueChanged(newValue);
        }
    }

    @Override
    public void undo() {
        if (callback != null) {
            callback.onFloatValueChanged(oldValue);
        }
    }

    /**
     * Index 0 returns the new value and all others the old; (0f, 2.5f) gives 2.5f for 0.
     */
    public float valueAt(int idx) {
        return idx == 0 ? newValue : oldValue;
    }

    public interface FloatValueCallback {
        void onFloatValueChanged(float value);
    }
}
