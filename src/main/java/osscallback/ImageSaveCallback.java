/*
 * A failure carries a message, and a success carries nothing.
 */
package osscallback;

/**
 * Outcome of saving an image to OSS: onSuccess once stored, onFailure with a message otherwise.
 */
public interface ImageSaveCallback {

    void onSuccess();

    void onFailure(String msg);
}
