/*
 * Contract for a login screen: it reports the login state and login data, and receives either the
 * login result or a status code with a message.
 */
package login2;

import cn.lanlavo.international.lib.http.module.login.response.LoginResult;

import record.LoginModel;

public interface LoginView {

    boolean isLoggedIn();

    LoginModel getLoginModel();

    void onLoginSuccess(LoginResult result);

    void onLoginError(int statusCode, String message);
}
