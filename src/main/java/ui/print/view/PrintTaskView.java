/*
 * Lists the print-task callbacks, for results, errors and loading, layered on the account login
 * view.
 */
package ui.print.view;

import account.AccountLoginView;

public interface PrintTaskView extends AccountLoginView {

    void showResult(String msg, int timestamp, int connectType);

    void showError(int code, String msg);

    void showLoading();

    @Override
    void progressShow();
}
