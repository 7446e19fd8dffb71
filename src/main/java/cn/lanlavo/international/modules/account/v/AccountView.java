/*
 * Callbacks a presenter uses to drive an account screen: going back, errors and messages,
 * progress, string lookup and the dialing country code.
 */
package cn.lanlavo.international.modules.account.v;

public interface AccountView {

    void onBack();

    void showError(int rspCode);

    void showMessage(String message);

    void onDone();

    String getString(int resId);

    void showResultAndFinish(String message);

    int getCountryCode();

    void progressHide();

    void progressShow(String message);
}
