/*
 * Sends a verification code to an account that is either a phone number or an email, then checks
 * the code the user enters, and reports progress and results to a PrintContentView. The
 * accountType field decides both which validator runs and whether the account goes into the email
 * or the mobile field of each request. So setAccountType should be called before
 * checkEmailAccount, checkMobileAccount or verifyCode. Every network callback skips the view when
 * it is null.
 */
package account.verify;

import cn.lanlavo.international.lib.http.module.login.request.CheckAccountRequest;
import cn.lanlavo.international.lib.http.module.login.request.CheckVCodeRequest;
import cn.lanlavo.international.lib.http.module.login.response.CheckAccountResult;
import cn.lanlavo.international.utils.AppUtils;

import login.api.LoginApi;

import mvp.base.BasePresenter;

import app.http2.TrackedRequest;

import ui.print.view.PrintContentView;

public class CheckAccountPresenter2 extends BasePresenter<PrintContentView> {
    private int accountType;    //0:手机号；1：邮箱
    //手机号默认选择我本国代号
    private int countryNumber = 86;

    public CheckAccountPresenter2(PrintContentView view) {
        super(view);
        accountType = 0;
    }

    /**
     * Fills email when accountType is 1 and mobile otherwise, and always sends countryNumber,
     * which defaults to 86. mType only sets request.type. Success hides progress and shows
     * content; failure toasts the server message.
     */
    private void requestCheckAccount(String account, int mType) {
        if (mvpView != null) {
            mvpView.progressShow();
        }
        CheckAccountRequest request = new CheckAccountRequest();
        if (accountType == 1) {
            request.email = account;
        } else {
            request.mobile = account;
        }
        request.countryNumber = countryNumber;
        request.type = mType;

        LoginApi.sendVerificationCode(request, new TrackedRequest<CheckAccountResult>(null) {
            @Override
            protected void onRequestSucceeded(CheckAccountResult bodyBean, String apiMsg) {
                if (mvpView != null) {
                    mvpView.progressHide();
                    mvpView.showContent();
                }
            }

            @Override
            protected void onRequestFailed(int errorCode, String errorMsg, String throwable) {
                if (mvpView != null) {
                    mvpView.progressHide();
                    mvpView.showToast(errorMsg);
                }
            }
        });
    }


    // 按账号类型校验输入
    private boolean isValidAccount(String account) {
        // Any accountType other than 0 or 1 rejects every input, so no request is sent.
        if (accountType == 1) {//邮箱
            return AppUtils.isValidInput(account);
        } else if (accountType == 0) {//手机号码
            return AppUtils.hasMinLength3(account);
        } else {
            return false;
        }
    }

    /**
     * 验证验证码
     *
     * @param code 验证码
     */
    public void verifyCode(String account, String code) {
        // Unlike requestCheckAccount, this sends no countryNumber or type, only the code plus
        // email or mobile chosen by accountType. Success hides content, and failure passes both
        // code and message to showError.
        if (mvpView != null) {
            mvpView.progressShow();
        }
        CheckVCodeRequest request = new CheckVCodeRequest();
        request.checkCode = code;
        if (accountType == 1) {
            request.email = account;
        } else {
            request.mobile = account;
        }

        LoginApi.checkVerificationCode(request, new TrackedRequest<CheckAccountResult>(null) {
            @Override
            protected void onRequestSucceeded(CheckAccountResult bodyBean, String apiMsg) {
                if (mvpView != null) {
                    mvpView.progressHide();
                    mvpView.hideContent();
                }
            }

            @Override
            protected void onRequestFailed(int errorCode, String errorMsg, String throwable) {
                if (mvpView != null) {
                    mvpView.progressHide();
                    mvpView.showError(errorCode, errorMsg);
                }
            }
        });
    }

    public int getAccountType() {
        return accountType;
    }


    public void checkEmailAccount(String account) {
        // The request type is 1 here, but validation and the email/mobile field still follow
        // accountType, not which of the two check methods was called.
        if (isValidAccount(account)) {
            requestCheckAccount(account, 1);
        }
    }

    public void checkMobileAccount(String account) {
        if (isValidAccount(account)) {
            requestCheckAccount(account, 0);
        }
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setCountryNumber(int countryNumber) {
        this.countryNumber = countryNumber;
    }

    public void proceedToNext() {
        // There is no null check, so this must only be called while a view is attached.
        mvpView.showContent();
    }
}
