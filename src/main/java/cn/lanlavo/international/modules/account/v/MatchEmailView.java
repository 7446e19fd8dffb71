/*
 * View for the email-binding screen; it adds nothing to AccountView.
 */
package cn.lanlavo.international.modules.account.v;

public interface MatchEmailView extends AccountView {
}
