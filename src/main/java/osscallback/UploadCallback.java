/*
 * A failure carries a reason string, and a success carries nothing.
 */
package osscallback;

/**
 * Outcome of one OSS upload: onSuccess once the object is stored, onFailure with the reason.
 */
public interface UploadCallback {

    void onSuccess();

    void onFailure(String reason);
}
