/*
 * Callback that receives an integer progress value through onProgress.
 */
package app.progress;

public  interface ProgressListener {

    void onProgress(int progress);
}
