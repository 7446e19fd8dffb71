/*
 * Checks an account, verification code and password, then either registers a new account, binds a
 * phone number or email to the signed-in user, or resets a password. Each public method runs
 * validateInput first, which stores the given type in accountType so that checkAccountFormat
 * applies the phone rule (0) or the email rule (1). Any failure shows one error and returns before
 * progress is shown. Register and reset send a RegisterRequest carrying an MD5 digest of the
 * password. Bind sends only the type, account and code built by ApiPath.buildCheckCodeParams. On
 * success, register and reset remember the account in preferences, while bind rewrites the cached
 * LoginResult in UserManager.
 */
package account.verify;

import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.login.m.RegisterRequest;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import mvp.base.BasePresenter;

import ui.print.view.PrintToastView;

import api.service.LoginApi;
import api.service.UserApi;

import app.config3.AppConstants;
import app.session.UserManager;
import app.http.ResponseSubscriber;

import crypto.Md5Util;

import callback.ResultCallback;

import params.ApiPath;

public class RegisterPresenter extends BasePresenter<PrintToastView>
{
    /**
     * Overwritten by every validateInput call, so getAccountType returns the type of the most
     * recent attempt, whether or not it succeeded.
     */
    private int accountType = 0;
    private int countryNumber=86;

    public RegisterPresenter(PrintToastView mvpView)
    {
        super(mvpView);
    }

    /**
     * 验证输入数据的有效性
     *
     * @param account   输入的账号，有可能是邮箱或者手机
     */
    private boolean validateInput(int valType, String account, String password, String checkCode)
    {
        // Stored first because checkAccountFormat reads the field, not a parameter.
        accountType = valType;
        boolean accountOk = checkAccountFormat(account);
        // The checks run in order: account, then code, then password. Each later check runs only
        // while accountOk is still true, so only the first failure is shown. For example, a bad
        // phone number with an empty code shows only pls_check_tel_no.
        if (accountOk)
        {
            if (!TextUtils.isEmpty(checkCode))
            {
                accountOk = true;
            }
            else
            {
                mvpView.showError(-99, mvpView.getViewString(R.string.please_enter_security_code));
                accountOk = false;
            }
        }
        if (accountOk)
        {
            // Reached only after the account format and a non-empty code have passed. The password
            // rule itself is whatever AppUtils.isValidPassword enforces.
            accountOk = AppUtils.isValidPassword(password);
            if (!accountOk)
            {
                mvpView.showError(-99, mvpView.getViewString(R.string.error_pls_set_pwd_8_to_16));
            }
        }
        return accountOk ? true : false;
    }

    /**
     * Identical to buildBindRequest except that it also attaches protocolIds, taken from
     * AppConstants.pendingText.
     */
    private RegisterRequest buildRegisterRequest(int valType, int countryNum, String account, String password, String checkCode)
    {
        RegisterRequest request = new RegisterRequest();
        request.countryNumber = countryNum;
        request.setAccount(valType, account);
        // getBytes uses the platform default charset. The digest string is lower-cased so the
        // server always receives it in one case.
        request.userPassWord = Md5Util.md5OfBytes(password.getBytes()).toLowerCase();
        request.checkCode = checkCode;
        request.protocolIds = AppConstants.pendingText;
        return request;
    }

    /**
     * Used by modifyPassword. It is the same as buildRegisterRequest but without protocol ids.
     */
    private RegisterRequest buildBindRequest(int valType, int countryNum, String account, String password, String checkCode)
    {
        RegisterRequest request = new RegisterRequest();
        request.countryNumber = countryNum;
        request.setAccount(valType, account);
        request.userPassWord = Md5Util.md5OfBytes(password.getBytes()).toLowerCase();
        request.checkCode = checkCode;
        return request;
    }

    /**
     * Reads accountType, not an argument, so validateInput must set the field before calling this.
     * An unknown type fails and shows an empty message.
     */
    private boolean checkAccountFormat(String account)
    {
        boolean checkResult = false;
        String errStr = "";

        switch (accountType)
        {
            case 0:
                checkResult = AppUtils.hasMinLength3(account);
                errStr = mvpView.getViewString(R.string.pls_check_tel_no);
                break;
            case 1:
                checkResult = AppUtils.isValidInput(account);
                errStr = mvpView.getViewString(R.string.pls_check_mail_address);
                break;
        }

        if (!checkResult)
        {
            mvpView.showError(-99, errStr);
        }
        return checkResult;
    }

    /**
     * The password is validated here but not sent to the server. On success it is copied, exactly
     * as typed, into the cached LoginResult.
     */
    public void bindAccount(final int type, int countryNumber, final String account, final String password, final String checkCode)
    {
        if (!validateInput(type, account, password, checkCode)) return;
        if (mvpView != null)
            mvpView.progressShow();
        // Progress is shown only after validation passes, so the early return above never leaves a
        // spinner that needs hiding.
        UserApi.updateUserInfo(ApiPath.buildCheckCodeParams(type, account, checkCode), new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>()
        {
            @Override
            public void onError(int code, String msg)
            {
                if (mvpView != null)
                {
                    mvpView.progressHide();
                    mvpView.showError(code, msg);
                }
            }

            @Override
            public void onNext(BaseResultEntity<Object> result)
            {
                // The cached login result is rewritten before result.code is examined, so a
                // response whose code is not 1 still updates the stored mobile or email and the
                // password.
                switch (type)
                {
                    case 0:
                        LoginResult loginResult = UserManager.getInstance().getLoginResult();
                        loginResult.mobile = account;
                        loginResult.userPassWord = password;
                        UserManager.getInstance().saveLoginResult(loginResult);
                        break;
                    case 1:
                        LoginResult loginResult1 = UserManager.getInstance().getLoginResult();
                        loginResult1.email = account;
                        loginResult1.userPassWord = password;
                        UserManager.getInstance().saveLoginResult(loginResult1);
                        break;
                }
                if (mvpView != null)
                {
                    mvpView.progressHide();
                    // Code 1 counts as success and triggers onRetry plus a bind_success toast. Any
                    // other code shows the server's result text as the toast.
                    if (result.code == 1)
                    {
                        mvpView.onRetry();
                        mvpView.showToast(mvpView.getViewString(R.string.bind_success));
                    }
                    else
                    {
                        mvpView.showToast(result.result);
                    }
                }
            }
        }));
    }

    public void register(final int type, int countryNumber, final String account, final String password, String checkCode)
    {
        // Order matters: validate, then build the request with the hashed password, then show
        // progress and send.
        if (!validateInput(type, account, password, checkCode)) return;
        final RegisterRequest request = buildRegisterRequest(type, countryNumber, account, password, checkCode);
        if (mvpView != null)
            mvpView.progressShow();
        LoginApi.checkUserRegistration(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>()
        {
            @Override
            public void onError(int code, String msg)
            {
                if (mvpView != null)
                {
                    mvpView.progressHide();
                    mvpView.showError(code, msg);
                }
            }

            @Override
            public void onNext(BaseResultEntity<Object> result)
            {
                if (request != null)
                {
                    switch (type)
                    {
                        case 0:
                            // Only the account is remembered; the second argument is always an
                            // empty string.
                            PreferenceUtils.saveLoginInfo(request.mobile, "");
                            break;
                        case 1:
                            PreferenceUtils.saveLoginInfo(request.email, "");
                            break;
                    }
                }
                if (mvpView != null)
                {
                    mvpView.progressHide();
                    // On success, progress and loading are both hidden before the toast asks the
                    // user to sign in.
                    mvpView.hideLoading();
                    mvpView.showToast(mvpView.getViewString(R.string.reg_success_please_login));
                }
            }
        }));
    }

    public void modifyPassword(final int type, int countryNumber, final String account, final String password, String checkCode)
    {
        // Reuses the same validation as registration, so a reset also needs a non-empty code and a
        // password that passes isValidPassword.
        if (!validateInput(type, account, password, checkCode)) return;
        final RegisterRequest request = buildBindRequest(type, countryNumber, account, password, checkCode);
        if (mvpView != null)
            mvpView.progressShow();
        // Sends a request without protocol ids to the reset endpoint.
        LoginApi.checkResetPasswordData(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>()
        {
            @Override
            public void onError(int code, String msg)
            {
                if (mvpView != null)
                {
                    mvpView.progressHide();
                    mvpView.showError(code, msg);
                }
            }

            @Override
            public void onNext(BaseResultEntity<Object> result)
            {
                // Neither this method nor register's onNext inspects result.code; every onNext
                // call is treated as success.
                switch (type)
                {
                    case 0:
                        PreferenceUtils.saveLoginInfo(request.mobile, "");
                        break;
                    case 1:
                        PreferenceUtils.saveLoginInfo(request.email, "");
                        break;
                }
                if (mvpView != null)
                {
                    mvpView.progressHide();
                    // Shows the empty state and then the modify_success toast after progress is
                    // hidden.
                    mvpView.showEmpty();
                    mvpView.showToast(mvpView.getViewString(R.string.modify_success));
                }
            }
        }));
    }

    /**
     * Returns the type from the last validateInput or setAccountType call, whichever happened
     * later.
     */
    public int getAccountType()
    {
        return accountType;
    }

    public void setAccountType(int accountType)
    {
        this.accountType = accountType;
    }

}
