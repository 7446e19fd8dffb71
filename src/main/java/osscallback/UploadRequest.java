/*
 * onProgress reports percent. onSuccess delivers the object, or onFailure reports that the
 * transfer failed.
 */
package osscallback;

/**
 * Listener of an OSS download: progress in percent, then the whole object's bytes, or onFailure.
 */
public interface UploadRequest {

    void onProgress(int progress);

    void onSuccess(byte[] data);

    void onFailure();
}
