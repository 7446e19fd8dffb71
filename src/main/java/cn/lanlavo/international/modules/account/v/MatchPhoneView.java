/*
 * View for the phone-binding screen; it adds nothing to AccountView.
 */
package cn.lanlavo.international.modules.account.v;

public interface MatchPhoneView extends AccountView {
}
