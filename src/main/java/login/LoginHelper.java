/*
 * Sends password and third-party login requests and turns a successful reply into a session. Both
 * paths attach a JSON snapshot of the phone's device info as the remark. They return silently when
 * no view is given and send failures straight to the view. On success, handleLoginResult saves the
 * result in UserManager before calling LoginSessionManager.onLoginSuccess, which reads it back
 * from there.
 */
package login;

import android.text.TextUtils;

import crypto.Md5Util;
import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib.http.module.login.request.LoginRequest;
import cn.lanlavo.international.lib.http.module.login.request.OtherLoginRequest;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.base.model.PhoneDeviceInfo;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import login.api.LoginApi;
import login2.LoginView;
import app.http2.TrackedRequest;

public class LoginHelper {

    public static void login(String mobile, String pwd, LoginView view) {

        if (view == null) {
            return;
        }

        // The password is sent as a lowercase hex MD5 digest, not as the raw text.
        String md5Pwd = Md5Util.md5OfBytes(pwd.getBytes())
                .toLowerCase();
        LoginRequest request = new LoginRequest(mobile, md5Pwd);
        request.remark = JsonUtils.toJson2(new PhoneDeviceInfo());
        // Only password login sets the area; third-party requests are sent without it.
        request.area = getRegion();

        LoginApi.login(request, new TrackedRequest<LoginResult>(view.getLoginModel()) {
            @Override
            protected void onRequestSucceeded(LoginResult result, String msg) {
                deliverResult(result, view);
            }

            @Override
            protected void onRequestFailed(int code, String msg, String data) {
                view.onLoginError(code, msg);
            }
        });
    }

    public static void otherLogin(OtherLoginRequest request, LoginView view) {

        if (view == null) {
            return;
        }

        request.remark = JsonUtils.toJson2(new PhoneDeviceInfo());
        LoginApi.thirdPartyLogin(request, new TrackedRequest<LoginResult>(view.getLoginModel()) {
            @Override
            protected void onRequestSucceeded(LoginResult result, String msg) {
                deliverResult(result, view);
            }

            @Override
            protected void onRequestFailed(int code, String msg, String data) {
                view.onLoginError(code, msg);
            }
        });
    }

    private static String getRegion() {
        String region = PreferenceUtils.getAppNational();
        if (TextUtils.isEmpty(region)) {
            // "CN" is used when no national preference has been saved.
            region = "CN";
        }
        return region;
    }

    /**
     * Package-private so other login code in this package can reuse the same success path.
     */
    static void deliverResult(LoginResult result, LoginView view) {
        handleLoginResult(result, view);
    }

    private static void handleLoginResult(LoginResult result, LoginView view) {
        if (result == null) {
            // A null result is reported with code 0 and a generic data-error string, and nothing
            // is saved.
            view.onLoginError(0, BaseApplication.getInstance().getString(R.string.data_error));
            return;
        }
        UserManager.getInstance().saveLoginResult(result);
        PreferenceUtils.saveLoginInfo(result.userName, result.userPassWord);
        // Must come after saveLoginResult, because onLoginSuccess reads the user id and keys from
        // UserManager. The view's isLoggedIn value decides whether the device history is rebound.
        LoginSessionManager.onLoginSuccess(view.isLoggedIn());
        view.onLoginSuccess(result);
    }
}
