package app.label.text;

/**
 * Callback for a finished save, with the paper name and whether the paper is continuous.
 */
public interface SaveCallback2 {

    void onSaveFinished(String name, boolean isContinuity);
}
