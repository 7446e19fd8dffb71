/*
 * Reports upload progress for the object named by an ossKey.
 */
package app.material;

public interface ProgressListener {
    void onProgress(String ossKey, int progress);
}
