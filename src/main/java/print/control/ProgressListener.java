/*
 * Receives progress updates as a float value.
 */
package print.control;

public interface ProgressListener {
    void setProgress(float progress);
}
