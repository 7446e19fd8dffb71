/*
 * The completed upload reports both the stored file name and its full URL.
 */
package osscallback;

/**
 * Outcome of uploading a document (DocumentUploader): the uploaded file name and its URL, the
 * progress in percent, or a failure.
 */
public interface DocumentUploadListener {
    void onSuccess(String fileName, String completeUrl);

    void onProgress(int progress);

    void onFailure(String error);
}
