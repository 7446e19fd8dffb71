/*
 * Shared contract for views that show and hide a progress indicator.
 */
package app.chinese.booklist;

public interface ProgressView {
    void progressShow();

    void progressHide();
}
