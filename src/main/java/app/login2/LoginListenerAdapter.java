/*
 * A no-op login listener base where callbacks do nothing and the logout dialog is never requested,
 * so subclasses override only what they need.
 */
package app.login2;

/**
 * Description: $ 登录监听器
 */
public abstract class LoginListenerAdapter implements LoginListener {
    @Override
    public boolean needShowLoginDialogIfLogout() {
        return false;
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onCancel() {

    }
}
