/*
 * Reports download progress, a typed result, cancellation or failure text.
 */
package app.font.select;

public interface DownloadCallback<T> {
    void onProgress(int progress);

    void onSuccess(T obj);

    void onCancel();

    void onFailure(String message);
}
