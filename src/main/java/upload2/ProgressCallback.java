/*
 * Every method has a default, so an implementation overrides only the ones it needs.
 */
package upload2;

/**
 * Progress and outcome of an upload. onResult receives the uploaded file's four names (the
 * callers name them, e.g. key, url, original name, bucket); onComplete ends an upload that gives
 * no result.
 */
public interface ProgressCallback {

    default void onProgress(int progress) {
        // The default hands progress to ProgressDispatcher, whose body is empty, so progress is
        // dropped unless this is overridden.
        ProgressDispatcher.notifyProgress(this, progress);
    }

    default void onResult(String first, String second, String third, String fourth) {
    }

    default void onComplete() {
    }
}
