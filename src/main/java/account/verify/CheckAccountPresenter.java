/*
 * Checks that a phone number or email typed by the user has a usable format, asks the server about
 * that account, and then requests a verification code for it. The account type and country code
 * are set from outside through the setters and are read each time a request is built, so callers
 * must set them before calling checkAccount or sendCheckCode. checkAccount owns the progress
 * indicator: it shows it first and hides it on every outcome, and on success it calls showLoading.
 * sendCheckCode passes the given random string and ticket through unchanged, and on success hands
 * the account, type and country code to showResult.
 */
package account.verify;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.login.request.CheckAccountRequest;
import cn.lanlavo.international.lib.http.module.login.request.SendCheckCodeRequest;
import cn.lanlavo.international.lib.http.module.login.response.CheckAccountResult;
import cn.lanlavo.international.utils.AppUtils;

import startup.UserProtocolPresenter;

import ui.print.view.PrintTaskView;

import login.api.LoginApi;

import app.http2.TrackedRequest;

public class CheckAccountPresenter extends UserProtocolPresenter<PrintTaskView>
{

    /**
     * 0 treats the account as a phone number and 1 as an email. Any other value fails validation,
     * and requests built with it fill the mobile field.
     */
    private int accountType = 0;
    /**
     * Country code sent with both requests. It stays 86 until setCountryNumber is called.
     */
    private int countryNumber=86;

    public CheckAccountPresenter(PrintTaskView mvpView)
    {
        super(mvpView);
    }

    /**
     * 验证输入数据的有效性
     */
    private boolean validateAccount(String account)
    {
        // Stays false when accountType matches neither case, so an unknown type is rejected and
        // showError receives an empty message.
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
            // -99 is the code this presenter uses for errors it raises itself: bad input here and
            // a null response below.
            mvpView.showError(-99, errStr);
        }
        return checkResult ? true : false;
    }

    public void checkAccount(final String account)
    {
        // Progress is shown before validation runs, so every path below must hide it; the else
        // branch at the end covers invalid input.
        mvpView.progressShow();
        if (validateAccount(account))
        {
            CheckAccountRequest checkAccountRequest = new CheckAccountRequest();
            checkAccountRequest.countryNumber = countryNumber;
            if (accountType == 1)
            {
                checkAccountRequest.email = account;
            }
            else
            {
                checkAccountRequest.mobile = account;
            }
            // Type 0 is sent here, whereas the forgot-password flow sends 1 for the same request.
            checkAccountRequest.type = 0;
            LoginApi.checkAccount(checkAccountRequest, new TrackedRequest<CheckAccountResult>(null)
            {
                @Override
                protected void onRequestSucceeded(CheckAccountResult result, String url)
                {
                    // A null body is reported as a local -99 error, not treated as success.
                    if (result == null)
                    {
                        mvpView.progressHide();
                        mvpView.showError(-99, "response is null");
                    }
                    else if (result.getErrNo() == 0)
                    {
                        mvpView.progressHide();
                        mvpView.showLoading();
                    }
                    else
                    {
                        mvpView.progressHide();
                        mvpView.showError(result.getErrNo(), result.getErrstr());
                    }
                }

                @Override
                protected void onRequestFailed(int errNo, String errStr, String url)
                {
                    if (mvpView != null)
                    {
                        mvpView.progressHide();
                        mvpView.showError(errNo, errStr);
                    }
                }
            });
        }
        else
        {
            mvpView.progressHide();
        }
    }

    /**
     * Unlike checkAccount, this does not validate the account or touch the progress indicator. It
     * relies on accountType, set earlier, to choose between the email and mobile fields.
     */
    public void sendCheckCode(final String account, String aRandstr, String aTicket)
    {


        SendCheckCodeRequest request = new SendCheckCodeRequest();

        if (accountType == 1)
        {
            request.email = account;
        }
        else
        {
            request.mobile = account;
        }
        request.type = 0;
        request.ticket = aTicket;
        request.randStr = aRandstr;
        request.countryNumber = countryNumber;
        LoginApi.sendCheckCode(request, new TrackedRequest<CheckAccountResult>(null)
        {
            @Override
            protected void onRequestSucceeded(CheckAccountResult result, String url)
            {
                if (result != null)
                {
                    if (result.getErrNo() == 0)
                    {
                        // accountType and countryNumber are read when the response arrives, so a
                        // setter call made between the request and the response changes what
                        // showResult reports.
                        mvpView.showResult(account, accountType, countryNumber);
                    }
                    else
                    {
                        mvpView.showError(result.getErrNo(), result.getErrstr());
                    }
                }
                else
                {
                    mvpView.showError(-99, "response is null");
                }
            }

            @Override
            protected void onRequestFailed(int errNo, String errStr, String url)
            {
                mvpView.showError(errNo, errStr);
            }
        });
    }

    public void setAccountType(int accountType)
    {

        this.accountType = accountType;
    }

    public void setCountryNumber(int aCountryNumber)
    {
        this.countryNumber = aCountryNumber;
    }

}
