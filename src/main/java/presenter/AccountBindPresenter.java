/*
 * Drives binding a phone number or an email to the logged-in account, with type choosing phone or
 * email. verifyAccount asks the server about the account; an error with code 0 leads on to
 * sendCode, which sends a verification code by text or email, and bindAccount then submits the
 * account with that code. On a successful bind the account is copied into the saved login result.
 * Each callback returns early when mvpView is null.
 */
package presenter;

import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.account.m.UpdateUserInfoRequest;
import cn.lanlavo.international.modules.account.v.AccountView;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.login.m.SendEmailVerifyCodeRequest;
import cn.lanlavo.international.modules.login.m.SendMobileVerifyCodeRequest;
import cn.lanlavo.international.utils.AppUtils;

import api.service.LoginApi;
import api.service.UserApi;
import callback.ResultCallback;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import login.manager.RegisterRequestFactory;
import mvp.base.BasePresenter;

public class AccountBindPresenter<T extends AccountView> extends BasePresenter<T> {
    private int type;// 0=phone, 1=email


    protected int getType() {
        return type;
    }

    public AccountBindPresenter(T mvpView, int type) {
        super(mvpView);
        setType(type);
    }

    /**
     * Used by subclasses: setType(getType()) calls the overridden getType, so EmailBindPresenter
     * ends with type 1 and MobileBindPresenter with 0. In the base class getType returns the
     * field, which is still 0.
     */
    AccountBindPresenter(T mvpView) {
        super(mvpView);
        setType(getType());
    }

    private void sendEmailCode(final String account, int type) {
        LoginApi.sendEmailVerifyCode(new SendEmailVerifyCodeRequest(account, type), new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {

            @Override
            public void onError(int code, String message) {
                if (mvpView == null) return;
                mvpView.progressHide();
                mvpView.showMessage(message);
            }

            @Override
            public void onNext(BaseResultEntity<Object> thirdPartAccountAuth) {
                if (mvpView == null) return;
                // A sent code closes the screen through onBack.
                mvpView.progressHide();
                mvpView.onBack();
            }
        }));
    }

    private void sendMobileCode(final String account, int type) {
        SendMobileVerifyCodeRequest request = new SendMobileVerifyCodeRequest(account, type);
        // The country code is set only when positive; 0 or less leaves the request's own value.
        int countryCode = mvpView.getCountryCode();
        if (countryCode > 0) {
            request.countryNumber = countryCode;
        }
        LoginApi.sendMobileVerifyCode(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {

            @Override
            public void onError(int code, String message) {
                if (mvpView == null) return;
                mvpView.progressHide();
                mvpView.showMessage(message);
            }

            @Override
            public void onNext(BaseResultEntity<Object> thirdPartAccountAuth) {
                if (mvpView == null) return;
                mvpView.progressHide();
                mvpView.onBack();
            }
        }));
    }

    public void verifyAccount(final String account) {
        mvpView.progressShow(mvpView.getString(R.string.please_wait_we_are_trying_to_verify_your_account));
        // The request is built from the field type, not from a parameter.
        LoginApi.checkAccountData(RegisterRequestFactory.createRegisterRequest(type, account), new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String message) {
                if (mvpView == null) return;
                // An error with code 0 is taken as the go-ahead and sends a code with type
                // argument 0, which shows its own progress text; any other code hides progress and
                // shows the message.
                if (code == 0) {
                    sendCode(account, 0);
                } else {
                    mvpView.progressHide();
                    mvpView.showMessage(message);
                }
            }

            @Override
            public void onNext(BaseResultEntity<Object> thirdPartAccountAuth) {
                // A successful check ends the flow with the already-bound error.
                if (mvpView == null) return;
                mvpView.progressHide();
                mvpView.showError(R.string.account_has_been_bound_by_another);
            }
        }));
    }

    public void sendCode(final String account, int type) {
        mvpView.progressShow(mvpView.getString(R.string.sending_code));
        // The field picks the channel, phone for 0 and email otherwise; the type argument only
        // goes into the request.
        if (this.type == 0) {
            sendMobileCode(account, type);
        } else {
            sendEmailCode(account, type);
        }
    }


    public void setType(int type) {
        this.type = type;
    }

    public void bindAccount(final String account, String checkCode) {
        UpdateUserInfoRequest request = new UpdateUserInfoRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        // An account that fails its check returns before any progress is shown and with no
        // message; a type other than 0 or 1 skips the check and leaves pName unset.
        switch (type) {
            case 0:
                if (!AppUtils.hasMinLength3(account)) return;
                request.pName = "mobile";
                break;
            case 1:
                if (!AppUtils.isValidInput(account)) return;
                request.pName = "email";
                break;
        }
        mvpView.progressShow(mvpView.getString(R.string.binding_please_wait));
        request.pValue = account;
        request.checkCode = checkCode;
        UserApi.checkUpdateUserInfo(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {

            @Override
            public void onError(int code, String message) {
                if (mvpView == null) return;
                mvpView.progressHide();
                mvpView.showMessage(message);
            }

            @Override
            public void onNext(BaseResultEntity<Object> basicResult) {
                if (mvpView == null) return;
                // Writes the bound value into the cached login result and saves it, so later reads
                // of getLoginResult see the new mobile or email.
                switch (type) {
                    case 0:
                        LoginResult loginResult = UserManager.getInstance().getLoginResult();
                        loginResult.mobile = account;
                        UserManager.getInstance().saveLoginResult(loginResult);
                        break;
                    case 1:
                        loginResult = UserManager.getInstance().getLoginResult();
                        loginResult.email = account;
                        UserManager.getInstance().saveLoginResult(loginResult);
                        break;
                }
                mvpView.progressHide();
                // onDone is called only when no password is stored; showResultAndFinish runs
                // either way.
                if (TextUtils.isEmpty(UserManager.getInstance().getLoginResult().userPassWord)) {
                    mvpView.onDone();
                }
                mvpView.showResultAndFinish(basicResult.result);
            }
        }));
    }

    public boolean isValidAccount(String account) {
        // Same checks bindAccount applies; any other type counts as invalid.
        switch (type) {
            case 0:
                return AppUtils.hasMinLength3(account);
            case 1:
                return AppUtils.isValidInput(account);
            default:
                return false;
        }
    }
}
