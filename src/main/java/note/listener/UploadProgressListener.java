/*
 * Listener interface with one callback for a step value and one for a min/max range.
 */
package note.listener;

public interface UploadProgressListener {
    void onStepChanged(int step);

    void onRangeChanged(int min, int max);
}
