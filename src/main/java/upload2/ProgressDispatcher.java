/*
 * A non-instantiable class with one static no-op; its empty body accepts any callback and value,
 * null included.
 */
package upload2;

/**
 * The default progress handling of ProgressCallback, which implementors that only pass progress
 * on call from their own onProgress: progress that nobody shows is dropped.
 */
public final class ProgressDispatcher {

    private ProgressDispatcher() {
    }

    public static void notifyProgress(ProgressCallback callback, int progress) {
    }
}
