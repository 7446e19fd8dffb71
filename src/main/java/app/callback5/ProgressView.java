/*
 * Shows and hides a loading indicator on request.
 */
package app.callback5;

public interface ProgressView {
    void showLoading();

    void hideLoading();
}
