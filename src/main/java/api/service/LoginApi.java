/*
 * Sends account, verification code, token and PC login requests. Each method hands its request and
 * ResponseSubscriber to RetrofitClient.post2 under one endpoint name and keeps no state of its
 * own.
 */
package api.service;

import app.network.RetrofitClient;
import app.http.ResponseSubscriber;
import cn.lanlavo.international.modules.account.m.CheckCheckCodeRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.login.m.IsAccountRegisterRequest;
import cn.lanlavo.international.modules.login.m.PcLoginRequest;
import cn.lanlavo.international.modules.login.m.RefreshTokenRequest;
import cn.lanlavo.international.modules.login.m.RegisterRequest;
import cn.lanlavo.international.modules.login.m.SendEmailVerifyCodeRequest;
import cn.lanlavo.international.modules.login.m.SendMobileVerifyCodeRequest;

public class LoginApi {

    public static void checkUserRegistration(RegisterRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        // Registration and password reset checks share RegisterRequest and differ only in
        // endpoint, AddUserCheck or ResetPassWordCheck, so a change to that request type affects
        // both.
        RetrofitClient.getInstance().post2("AddUserCheck", request, callback);
    }

    public static void checkVerifyCode(CheckCheckCodeRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        RetrofitClient.getInstance().post2("CheckCheckCode", request, callback);
    }

    public static void checkAccountData(IsAccountRegisterRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        // Account checks use the CheckUserData endpoint with an IsAccountRegisterRequest.
        RetrofitClient.getInstance().post2("CheckUserData", request, callback);
    }

    public static void checkResetPasswordData(RegisterRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        RetrofitClient.getInstance().post2("ResetPassWordCheck", request, callback);
    }

    public static void refreshToken(RefreshTokenRequest request, ResponseSubscriber<BaseResultEntity<String>> callback) {
        // Token refresh is the only call here that declares a String payload; every other method
        // declares Object.
        RetrofitClient.getInstance().post2("RefreshToken", request, callback);
    }

    public static void sendEmailVerifyCode(SendEmailVerifyCodeRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        // Email and mobile codes use separate request types and endpoints; checking a code
        // afterward is done by checkVerifyCode.
        RetrofitClient.getInstance().post2("SendEmailCheckCode", request, callback);
    }

    public static void sendMobileVerifyCode(SendMobileVerifyCodeRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        RetrofitClient.getInstance().post2("SendMobileCheckCode", request, callback);
    }

    public static void updatePcLoginCode(PcLoginRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        RetrofitClient.getInstance().post2("UpdatePcLoginCode", request, callback);
    }

}
