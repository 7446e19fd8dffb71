/*
 * Lets a view show or hide a progress indicator on request.
 */
package app.label.text;

public interface ProgressView {
    void progressHide();

    void progressShow();
}
