/*
 * View contract for toggling a loading indicator and reporting request outcomes.
 */
package app.callback4;

public interface ProgressView {
    void showLoading();
    void hideLoading();
    void onFinish();
    boolean isLoading();
    void onRetry();
    void onError(String msg);
}
