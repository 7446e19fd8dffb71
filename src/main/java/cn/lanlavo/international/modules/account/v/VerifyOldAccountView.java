/*
 * View for the old-account check. It adds the callback the presenter uses to move on to binding.
 */
package cn.lanlavo.international.modules.account.v;

public interface VerifyOldAccountView extends AccountView {
    void openNextStep();
}
