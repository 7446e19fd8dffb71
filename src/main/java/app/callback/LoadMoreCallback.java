/*
 * Pairs showLoading at the start of a page load with hideLoading at its end.
 */
package app.callback;

/**
 * Told when a list starts and stops loading its next page.
 */
public interface LoadMoreCallback {

    void showLoading();

    void hideLoading();
}
