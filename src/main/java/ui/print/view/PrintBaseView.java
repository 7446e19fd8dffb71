/*
 * Lists the callbacks a print screen implements to show a result with its timestamp and connect
 * type, show an error, post a Runnable, and show loading.
 */
package ui.print.view;

import app.view.LoadingView;

public interface PrintBaseView extends LoadingView {

    void showResult(String msg, int timestamp, int connectType);

    void showError(int code, String msg);

    void postRunnable(Runnable runnable);

    void showLoading();

    /**
     * Declared again here from the parent view type.
     */
    @Override
    void progressShow();
}
