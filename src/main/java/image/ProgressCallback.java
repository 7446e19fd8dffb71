/*
 * Callbacks that mark the start of work and each named, sized progress step.
 */
package image;

public interface ProgressCallback {

    void onStart();

    void onProgress(String name,int size);

}
