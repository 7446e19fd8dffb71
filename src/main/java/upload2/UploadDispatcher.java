/*
 * A non-instantiable class whose one static method takes a callback and a progress value and does
 * nothing with them.
 */
package upload2;

/**
 * The default progress handling of UploadCallback, which implementors that only pass progress on
 * call from their own onProgress: progress that nobody shows is dropped (as ProgressDispatcher
 * does for ProgressCallback).
 */
public final class UploadDispatcher {

    private UploadDispatcher() {
    }

    public static void notifyProgress(UploadCallback callback, int progress) {
    }
}
