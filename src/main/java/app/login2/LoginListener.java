/*
 * Callback contract for login, logout, cancellation and whether to show a login dialog on logout.
 */
package app.login2;

/**
 * Description: $ 登录监听器
 */
public interface LoginListener {

    public boolean needShowLoginDialogIfLogout();

    public void onLogout();

    public void onLogin();

    public void onCancel();

}
