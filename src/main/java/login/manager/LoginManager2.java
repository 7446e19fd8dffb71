/*
 * Keeps one shared object that says whether the user is signed in, opens a sign-in dialog when
 * needed and signs in again from saved credentials. autoLogin loads the saved account and password
 * first and falls back to a saved third-party open id and type. It hands the request to
 * LoginHelper with a LoginView adapter that forwards results to a LoginCallback. The static
 * loginDialogShown flag is shared by both dialog methods, so once either sets it neither opens
 * another dialog until it is cleared. The credential fields are filled only by the two load
 * methods, so those must run before the login calls read them.
 */
package login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib.http.module.login.request.OtherLoginRequest;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.login.v.LoginActivity;
import cn.lanlavo.international.modules.login.v.LoginDialogActivity;
import cn.lanlavo.international.modules.main.v.MainActivity;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.PreferenceUtils;

import app.network.ApiSigner;
import app.session.UserManager;
import app.util.ToastUtils;
import login.LoginHelper;
import login.LoginSessionManager;
import login.gate.LoginGate;
import login2.LoginView;
import app.login2.LoginListener;
import record.LoginModel;

public class LoginManager2 {
    /**
     * Set while the sign-in dialog is shown; LoginDialogActivity clears it when it closes.
     */
    public static boolean loginDialogShown = false;
    /**
     * Created on the first getInstance call.
     */
    private static LoginManager2 instance;
    /**
     * Last values read from preferences by loadAccountCredentials; loginWithAccount sends whatever
     * is here, which is null until a load has run.
     */
    private String account;
    private String password;
    /**
     * Last third-party values read by loadOtherLoginCredentials and sent by loginWithOther;
     * openType is 0 until loaded.
     */
    private String openId;
    private int openType;

    private LoginManager2() {
    }

    /**
     * Adapts LoginHelper's LoginView interface to LoginCallback: isLoggedIn always reports false
     * and getLoginModel returns null, so only the success and error paths carry information.
     */
    private LoginView createLoginCallback(Context context, LoginCallback callback) {
        return new LoginView() {
            @Override
            public boolean isLoggedIn() {
                return false;
            }

            @Override
            public void onLoginError(int code, String msg) {
                // The caller hears about the error first, even when the context is gone and no UI
                // follows.
                if (callback != null) {
                    callback.onLoginError(msg);
                }

                if (!AppUtils.isContextAlive(context)) {
                    return;
                }

                // Only codes -2 and -3 open the full login screen; every other code reaches the
                // callback alone.
                if (code == -2 || code == -3) {
                    // Posted to the main looper so that starting the activity and showing the
                    // toast happen on the main thread, whichever thread reported the error.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setClass(BaseApplication.getInstance(), LoginActivity.class);
                            // NEW_TASK is needed because autoLogin passes the Application, not an
                            // Activity, as the context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            // The slide-up transition can only be set on an Activity, so
                            // Application contexts get the default animation.
                            if (context instanceof Activity) {
                                ((Activity) context).overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out_with_alpha);
                            }
                            ToastUtils.showText(BaseApplication.getInstance(), msg);
                        }
                    });
                }
            }

            @Override
            public LoginModel getLoginModel() {
                return null;
            }

            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }
        };
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static LoginManager2 getInstance() {
        if (instance == null) {
            synchronized (LoginManager2.class) {
                if (instance == null) {
                    instance = new LoginManager2();
                }
            }
        }

        return instance;
    }

    private boolean loadAccountCredentials() {
        account = PreferenceUtils.getLoginRequest();
        password = PreferenceUtils.getLoginPwd();
        // Both values must be non-empty; the fields are overwritten even when this returns false.
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
    }

    private boolean loadOtherLoginCredentials() {
        openId = PreferenceUtils.getOtherLoginOpenId();
        openType = PreferenceUtils.getOtherLoginType();
        // A non-positive type counts as missing, as does an empty open id.
        return !TextUtils.isEmpty(openId) && openType > 0;
    }

    private void loginWithOther(Context context, LoginCallback callback) {
        OtherLoginRequest request = new OtherLoginRequest();
        request.openId = openId;
        request.openType = openType;
        request.unionID = "";
        LoginHelper.otherLogin(request, createLoginCallback(context, callback));
    }

    public void checkLogin(FragmentActivity activity, LoginListener listener) {
        checkLoginWithDialog(activity, true, listener);
    }

    /**
     * Exactly one of onLogin or onLogout is called; on logout the listener decides through
     * needShowLoginDialogIfLogout whether a dialog follows.
     */
    public void checkLoginWithDialog(FragmentActivity activity, boolean cancelable, LoginListener listener) {
        if (isLoggedIn()) {
            listener.onLogin();
        } else {
            listener.onLogout();
            showLoginDialogIfNeeded(activity, listener.needShowLoginDialogIfLogout(), cancelable, listener);
        }
    }

    public synchronized LoginManager2 reset() {
        LoginSessionManager.logout();
        return this;
    }

    /**
     * Signed in means the stored login result has a positive user id; 0 or a negative id counts as
     * signed out.
     */
    public boolean isLoggedIn() {
        return UserManager.getInstance().getLoginResult().userId > 0;
    }

    public boolean hasSignToken() {
        LoginResult loginResult = UserManager.getInstance().getLoginResult();
        return ApiSigner.isValidToken(loginResult.getSignToken());
    }

    public void loginWithAccount(Context context, LoginCallback callback) {
        LoginHelper.login(account, password, createLoginCallback(context, callback));
    }

    /**
     * Opens the dialog only when asked, when no dialog is flagged and when a MainActivity exists.
     * The flag is set before the check for an open LoginDialogActivity, so if one is already
     * showing the flag becomes true and nothing new starts.
     */
    public synchronized void showLoginDialog(boolean needShowLogin) {
        if (needShowLogin && !loginDialogShown
                && BaseApplication.getInstance().hasActivity(MainActivity.class)) {
            loginDialogShown = true;

            BaseApplication application = BaseApplication.getInstance();
            if (application.hasActivity(LoginDialogActivity.class)) {
                return;
            }

            Intent intent = new Intent(application, LoginDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }

    /**
     * Shares the flag with showLoginDialog; a null activity leaves the flag untouched and shows
     * nothing.
     */
    public synchronized void showLoginDialogIfNeeded(FragmentActivity activity, boolean needShowLogin, boolean cancelable, LoginListener listener) {
        if (needShowLogin && !loginDialogShown && activity != null) {
            loginDialogShown = true;

            new LoginGate(activity)
                    .requireLogin(cancelable, listener);
        }
    }

    /**
     * With onlyLogoutNeed true the re-login runs only for a user already signed in; with false it
     * always tries. Saved account credentials win over third-party ones, and when neither set is
     * complete no request is made and the callback is never called.
     */
    public void autoLogin(LoginCallback callback, boolean onlyLogoutNeed) {
        if (!isLoggedIn()
                && onlyLogoutNeed) {
            return;
        }

        if (loadAccountCredentials()) {
            loginWithAccount(BaseApplication.getInstance(), callback);
        } else if (loadOtherLoginCredentials()) {
            loginWithOther(BaseApplication.getInstance(), callback);
        }
    }

    /**
     * Error reports carry only the message; the numeric code stays inside the LoginView adapter.
     */
    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginError(String errorMsg);
    }
}
