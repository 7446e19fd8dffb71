/*
 * Lists the callbacks a print screen implements to show or hide its content, report an error or
 * toast, and show progress.
 */
package ui.print.view;

import app.view.LoadingView;

public interface PrintContentView extends LoadingView {

    void showContent();

    void hideContent();

    void showError(int code, String msg);

    void showToast(String msg);

    @Override
    void progressShow();
}
