/*
 * Callback contract shared by the downloaders: every event except onDownloadSuccess has an empty
 * default, and onDownloadFailed forwards to onDownloadError, so an implementation may override
 * either failure method.
 */
package cn.lanlavo.international.utils.download;

/**
 * Events of one file download. A downloader reports the total length once known, progress both as
 * a percentage (onDownloading) and in bytes (onProgressChanged), then onDownloadSuccess with the
 * saved path or onDownloadFailed with the reason. Listeners override only what they use.
 */
public interface DownloadListener {

    /**
     * Downloader sends this once, before any bytes arrive, with currentLength 0 and with
     * totalLength -1 when the server gives no length.
     */
    default void onDownloadLength(long currentLength, long totalLength) {
    }

    default void onDownloading(int progress) {
    }

    default void onProgressChanged(long progress, long total) {
    }

    default void onMessage(String message) {
    }

    void onDownloadSuccess(String savePath);

    /**
     * A failed download; listeners that name it onDownloadError get it there.
     */
    default void onDownloadFailed(String error) {
        onDownloadError(error);
    }

    default void onDownloadError(String error) {
    }
}
