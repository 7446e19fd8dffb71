/*
 * Runs the forgot-password flow: it classifies the typed account as an email or a phone number,
 * checks it on the server, and requests a verification code for it. The type is not set by
 * callers; isValidAccount infers it and writes accountType as a side effect, and both public
 * methods call it first so the field always matches the account being sent. checkAccount shows
 * progress and delivers every outcome through the view's postRunnable, while sendCheckCode calls
 * the view directly. countryNumber is never assigned in this class, so 0 is what checkAccount
 * sends and what showResult receives.
 */
package account.verify;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.login.request.CheckAccountRequest;
import cn.lanlavo.international.lib.http.module.login.request.SendCheckCodeRequest;
import cn.lanlavo.international.lib.http.module.login.response.CheckAccountResult;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.LogUtils;

import mvp.base.BasePresenter;

import ui.print.view.PrintBaseView;

import login.api.LoginApi;

import app.http2.TrackedRequest;

public class ForgotPasswordPresenter extends BasePresenter<PrintBaseView>
{
    private int accountType = 0;
    private int countryNumber = 0;

    public ForgotPasswordPresenter(PrintBaseView mvpView)
    {
        super(mvpView);
    }

    /**
     * The email test is tried first, so input that passes isValidInput becomes type 1 even if it
     * would also pass hasMinLength3. Input that fails both returns false and leaves accountType at
     * its previous value.
     */
    private boolean isValidAccount(String account)
    {
        LogUtils.e("verifyUserAccountViaFgPwd:is TODO");
        if (AppUtils.isValidInput(account))
        {
            accountType = 1;
            LogUtils.e("verifyUserAccountViaFgPwd:is EMAIL");
            return true;
        }
        else if (AppUtils.hasMinLength3(account))
        {
            accountType = 0;
            LogUtils.e("verifyUserAccountViaFgPwd:is TELL");
            return true;
        }
        return false;
    }

    public void checkAccount(final String account)
    {
        // Progress is shown before classification, so the invalid branch at the end must hide it
        // before it reports pls_input_correct_account.
        mvpView.progressShow();
        if (isValidAccount(account))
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
            // Type 1 is used for both requests in this flow; the account-check presenter sends 0.
            checkAccountRequest.type = 1;

            LoginApi.checkAccount(checkAccountRequest, new TrackedRequest<CheckAccountResult>(null)
            {
                // Keeps hiding progress and showing the result in a single posted runnable, so the
                // two view calls always run together and in this order.
                private void hideProgressAndShowLoading()
                {
                    mvpView.progressHide();
                    mvpView.showLoading();
                }

                private void hideProgressAndShowError(int errNo, String errStr)
                {
                    mvpView.progressHide();
                    mvpView.showError(errNo, errStr);
                }

                @Override
                protected void onRequestSucceeded(CheckAccountResult result, String url)
                {
                    if (result == null)
                    {
                        // Each outcome is wrapped in postRunnable, which leaves it to the view
                        // where the hide and show calls actually run.
                        mvpView.postRunnable(() -> hideProgressAndShowError(-99, "response is null"));
                    }
                    else if (result.getErrNo() == 0)
                    {
                        mvpView.postRunnable(() -> hideProgressAndShowLoading());
                    }
                    else
                    {
                        mvpView.postRunnable(() -> hideProgressAndShowError(result.getErrNo(), result.getErrstr()));
                    }
                }

                @Override
                protected void onRequestFailed(int errNo, String errStr, String url)
                {
                    if (mvpView != null)
                    {
                        mvpView.postRunnable(() -> hideProgressAndShowError(errNo, errStr));
                    }
                }
            });
        }
        else
        {
            mvpView.progressHide();
            mvpView.showError(-99, mvpView.getViewString(R.string.pls_input_correct_account));
        }
    }

    public void sendCheckCode(final String account, String aRandstr, String aTicket)
    {
        // Classifies the account again, so accountType matches this account even when checkAccount
        // was never called or was called with different input.
        if (!isValidAccount(account))
        {
            mvpView.showError(-99, mvpView.getViewString(R.string.pls_input_correct_account));
            return;
        }
        SendCheckCodeRequest request = new SendCheckCodeRequest();

        if (accountType == 1)
        {
            request.email = account;
        }
        else
        {
            request.mobile = account;
        }
        // The ticket and random string are passed through as given; no checks are made on them.
        request.type = 1;
        request.ticket = aTicket;
        request.randStr = aRandstr;
        LoginApi.sendCheckCode(request, new TrackedRequest<CheckAccountResult>(null)
        {
            @Override
            protected void onRequestSucceeded(CheckAccountResult result, String url)
            {
                if (result != null)
                {
                    if (result.getErrNo() == 0)
                    {
                        // Reports the type that isValidAccount inferred for this same account,
                        // together with countryNumber.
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
}
