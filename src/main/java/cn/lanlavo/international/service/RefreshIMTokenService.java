/*
 * Asks the server for a new IM token for the logged-in user and writes it into the saved login
 * result. The request carries the session's userId and nickName and is sent through LoginApi. A
 * non-empty reply overwrites the token field of the current LoginResult, which is then saved
 * again. Errors are ignored.
 */
package cn.lanlavo.international.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.login.m.RefreshTokenRequest;

import callback.ResultCallback;

import api.service.LoginApi;

import app.http.ResponseSubscriber;

import app.session.UserManager;

/**
 * Description: 刷新IM token
 */
@Deprecated
public class RefreshIMTokenService extends IntentService {
    public static final String SERVICE_NAME = RefreshIMTokenService.class.getSimpleName();

    public RefreshIMTokenService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest();
        // Needs a logged-in session, because getLoginResult() is read with no null check.
        refreshTokenRequest.userId= UserManager.getInstance().getLoginResult().userId;
        refreshTokenRequest.nickName= UserManager.getInstance().getLoginResult().nickName;
        LoginApi.refreshToken(refreshTokenRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<String>>() {
                @Override
                public void onNext(BaseResultEntity<String> entity) {
                    // A null or empty token in the reply leaves the stored login result as it was.
                    if(entity!=null && entity.content!=null && !TextUtils.isEmpty(entity.content)){
                        LoginResult loginResult=UserManager.getInstance().getLoginResult();
                        loginResult.token=entity.content;
                    UserManager.getInstance().saveLoginResult(loginResult);}
                }

                @Override
                public void onError(int code, String msg) {

                }
            }));
    }
}
