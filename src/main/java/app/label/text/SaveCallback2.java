package app.label.text;

/**
 * Callback for a finished save, with the saved path.
 */
public interface SaveCallback2 {

    void onSaveFinished(String path, boolean isFromNet);
}
