/*
 * Sends login-flow requests through RequestHelper.send: account checks, verification codes, check
 * codes, password login and third-party login. Each one uses a fixed path under session/wsubmit
 * and a TrackedRequest callback typed to its response. The request objects pass through unchanged,
 * and RequestHelper decides how replies reach the callbacks.
 */
package login.api;

import app.http2.RequestHelper;
import app.http2.TrackedRequest;
import cn.lanlavo.international.lib.http.module.login.request.CheckAccountRequest;
import cn.lanlavo.international.lib.http.module.login.request.CheckVCodeRequest;
import cn.lanlavo.international.lib.http.module.login.request.LoginRequest;
import cn.lanlavo.international.lib.http.module.login.request.OtherLoginRequest;
import cn.lanlavo.international.lib.http.module.login.request.SendCheckCodeRequest;
import cn.lanlavo.international.lib.http.module.login.response.CheckAccountResult;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;

/**
 * 登录服务
 */

public class LoginApi {

    /**
     * 检测账号是否存在
     *
     * @param checkAccountRequest 请求参数
     * @param responseCallback    请求回调
     */
    public static void checkAccount(CheckAccountRequest checkAccountRequest, TrackedRequest<CheckAccountResult> responseCallback) {
        // This path starts with a slash, unlike most others here. How RequestHelper treats that is
        // up to RequestHelper.
        RequestHelper.send("/session/wsubmit/checkaccount", checkAccountRequest, responseCallback);
    }

    /**
     * 检测验证码是否正确
     * */
    public static void checkVerificationCode(CheckVCodeRequest checkVCodeRequest, TrackedRequest<CheckAccountResult> responseCallback){
        // The code check replies with the same CheckAccountResult type as the account check.
        RequestHelper.send("session/wsubmit/checkvcode", checkVCodeRequest, responseCallback);
    }

    /**
     * 登录
     * */
    public static void login(LoginRequest loginRequest, TrackedRequest<LoginResult> responseCallback){
        // Password login and thirdPartyLogin both produce a LoginResult, but they use different
        // paths and request types.
        RequestHelper.send("session/wsubmit/login", loginRequest, responseCallback);
    }

    /**
     * 第三方登录
     * @param otherLoginRequest 请求对象
     * @param responseCallback 请求回调
     */
    public static void thirdPartyLogin(
        OtherLoginRequest otherLoginRequest, TrackedRequest<LoginResult> responseCallback) {
        RequestHelper.send("session/wsubmit/thirdlogin", otherLoginRequest, responseCallback);
    }

    /**
     * 发送校验码
     */
    public static void sendCheckCode(SendCheckCodeRequest request,final TrackedRequest<CheckAccountResult> requestCallBack) {
        // This also starts with a slash. It uses a different path and request type from
        // sendVerificationCode, though both reply with CheckAccountResult.
        RequestHelper.send("/session/wsubmit/sendcheckcode", request, requestCallBack);
    }

    /**
     * 获取验证码
     */
    public static void sendVerificationCode(CheckAccountRequest checkAccountRequest,  TrackedRequest<CheckAccountResult> responseCallback){
        // Reuses the account-check request type as the body for sending a verification code.
        RequestHelper.send("session/wsubmit/sendvcode",checkAccountRequest, responseCallback);
    }

}
