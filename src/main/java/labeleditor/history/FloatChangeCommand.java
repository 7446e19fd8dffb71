/*
 * Float change whose redo sends the new value and undo the old one to FloatChangeCallback;
 * HistoryDispatcher also forwards it as a horizontal change.
 */
package labeleditor.history;

public class FloatChangeCommand implements HistoryCommand {
    private final float oldValue;
    private final float newValue;
    private final FloatChangeCallback callback;


    public FloatChangeCommand(float ov, float nv, FloatChangeCallback c) {
        oldValue = ov;
        newValue = nv;
        callback = c;
    }

    @Override
    public void redo() {
        if (callback != null) {
            callback.onValueChanged(newValue);
        }
    }

    @Override
    public void undo() {
        if (callback != null) {
            callback.onValueChanged(oldValue);
        }
    }

    /**
     * 0 picks the new value, any other index the old; (1.5f, 3f) gives 3f for 0 and 1.5f for 1.
     */
    public float valueAt(int idx) {
        return idx == 0 ? newValue : oldValue;
    }

    public interface FloatChangeCallback {
        void onValueChanged(float val);
    }
}
