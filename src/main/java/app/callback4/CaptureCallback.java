/*
 * Adds capture errors and the ids and page numbers of loaded pages to the ProgressView callbacks.
 */
package app.callback4;

/**
 * Progress of a capture print: the capture failed, or a captured page was loaded.
 */
public interface CaptureCallback extends ProgressView {
    void onCaptureError(String msg);

    void onLoaded(String id, int page);
}
