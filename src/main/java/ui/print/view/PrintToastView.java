package ui.print.view;

import app.view.LoadingView;

/**
 * Lists the callbacks for a print screen that shows toasts, errors or an empty state, offers
 * retry, and controls progress.
 */
public interface PrintToastView extends LoadingView {

    void showToast(String msg);

    void showError(int code, String msg);

    void showEmpty();

    void onRetry();

    @Override
    void progressShow();

    void hideLoading();
}
