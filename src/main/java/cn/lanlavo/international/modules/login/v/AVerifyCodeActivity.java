/*
 * Runs the verification-code step. It reads the account, type, country code and regType from the
 * extras, calls the presenter's proceedToNext, and sends the entered code once the input reaches
 * its last position. showContent starts a 60-second resend countdown, driven by a Handler that
 * posts itself one message per second. showError shows a message under the input, and hideContent
 * opens the password screen with the account and the entered code. Results from that screen, and
 * the remind-later link, go back to the caller as result codes 49 and 50.
 */
package cn.lanlavo.international.modules.login.v;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import account.verify.CheckAccountPresenter2;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.widget.VerificationCodeView;
import androidx.core.content.ContextCompat;
import ui.print.view.PrintContentView;
import keyboard.KeyboardUtils;

import java.lang.ref.WeakReference;

public class AVerifyCodeActivity extends MvpActivity<CheckAccountPresenter2> implements PrintContentView {

    private TextView alreadySendCodeView;
    private TextView resendView, remindLaterView;
    private VerificationCodeView verificationCodeView;
    private int regType;
    /**
     * Account type from BINDING_ACCOUNT_STYLE, defaulting to 0 when that extra is missing.
     * hideContent falls back to it when there is no presenter.
     */
    private int bindingStyle = 0;
    /**
     * Starts at 86, but initData replaces it with COUNTRY_NUM whenever extras exist, which gives 0
     * if that key is absent.
     */
    private int countryNum = 86;
    /**
     * Seconds the resend link stays disabled; showContent copies this value into countdown.
     */
    private int totalCountdown = 60;
    /**
     * A single handler drives both the countdown ticks and the delayed input clear in hideContent,
     * so finishUI can cancel both with one call.
     */
    private CountdownHandler countdownHandler = new CountdownHandler(this);
    /**
     * Decremented once per handler tick. A value of 0 still shows the disabled label, and -1
     * re-enables resend.
     */
    private int countdown;
    private String account;
    private TextView errorText;
    private View errorLayout;

    @Override
    protected int initLayout() {
        return R.layout.activity_a_verifycode;
    }

    @Override
    protected CheckAccountPresenter2 createPresenter() {
        return new CheckAccountPresenter2(this);
    }

    @Override
    protected void findViewById() {
        remindLaterView = (TextView) findViewById(R.id.tv_remind_later);
        alreadySendCodeView = (TextView) findViewById(R.id.tv_already_send_code);
        String verifyLocation = this.account;
        alreadySendCodeView.setText(getViewString(R.string.already_send_code, verifyLocation));

        resendView = (TextView) findViewById(R.id.tv_send_code_again);
        verificationCodeView = (VerificationCodeView) findViewById(R.id.verifycode_view);
        errorLayout = findViewById(R.id.ll_error_text);
        errorText = (TextView) findViewById(R.id.tv_error_text);

        // Posted so it runs after layout, when the input can take focus. It returns early when
        // isActivityInactivation reports true.
        errorLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation())  return;

                View foncusView = verificationCodeView.getEditFoncusView();
                foncusView.requestFocus();
                KeyboardUtils.showKeyboard(getBaseContext(), foncusView);
            }
        });

    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            regType = extras.getInt("reg_type");
            account = extras.getString("BINDING_ACCOUNT");
            bindingStyle = extras.getInt("BINDING_ACCOUNT_STYLE", 0);
            countryNum = extras.getInt("COUNTRY_NUM");
        }
    }


    @Override
    protected void setDataToView() {
        sendInitialCode();
        if (mvpPresenter != null) {
            mvpPresenter.setAccountType(bindingStyle);
        }
    }

    private void sendInitialCode() {
        if (mvpPresenter != null) {
            mvpPresenter.proceedToNext();
        }
    }

    @Override
    protected void setListener() {
        resendView.setOnClickListener(clickListener);
        remindLaterView.setOnClickListener(clickListener);
        verificationCodeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void onInputStarted() {
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onInputChanged(int currlen, int textLen) {
                // Only the call where currlen equals textLen - 1 submits; with textLen 6, that is
                // currlen 5. The keyboard is hidden first, then the whole input content is sent.
                if (currlen != textLen - 1) {
                    return;
                }
                KeyboardUtils.hideKeyboard(mContext, verificationCodeView.getEditText());
                String inputContent = verificationCodeView.getInputContent();
                submitCode(inputContent);
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both clickable views share this listener and are told apart by view id.
            switch (v.getId()) {
                case R.id.tv_remind_later:
                    finishWithAccount();
                    break;
                case R.id.tv_send_code_again:
                    resendCode();
                    break;

            }
        }
    };

    private void submitCode(String verifyCode) {
        if (mvpPresenter != null) {
            mvpPresenter.verifyCode(account, verifyCode);
        }
    }

    private void enableResend() {
        resendView.setEnabled(true);
        resendView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        resendView.setText(getString(R.string.send_code_again));
    }

    private void disableResend() {
        resendView.setEnabled(false);
        resendView.setTextColor(ContextCompat.getColor(mContext, R.color.c_9b9b9b));
        resendView.setText(getViewString(R.string.send_code_again_num, countdown));
    }

    @Override
    public void showError(int code, String error) {
        if (errorLayout == null || errorText == null) {
            return;
        }
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(error);
    }


    private void resendCode() {
        if (mvpPresenter != null) {
            mvpPresenter.setCountryNumber(countryNum);
            // The country code is set first in every case. regType 0 and 1 both go through
            // checkMobileAccount, 2 goes through checkEmailAccount, and any other value sends
            // nothing.
            switch (regType) {
                case 0:
                case 1:
                    mvpPresenter.checkMobileAccount(account);
                    break;
                case 2:
                    mvpPresenter.checkEmailAccount(account);
                    break;
            }
        }
    }

    public void updateCountdown() {
        if (resendView == null) {
            return;
        }
        // Starting from 60, the label shows 60 down to 0, one value per second, and each tick
        // schedules the next message 15. Once the decrement reaches -1, no message is scheduled
        // and resend is enabled, about 61 seconds after showContent.
        if (countdown >= 0) {
            disableResend();
            countdownHandler.sendEmptyMessageDelayed(15, 1000);
        } else {
            enableResend();
        }
    }

    @Override
    public void showContent() {
        countdown = totalCountdown;//初始化计时器的时间 60s
        updateCountdown();
    }

    @Override
    public void hideContent() {
        Bundle bundle = new Bundle();
        bundle.putInt("reg_type", regType);
        bundle.putString("BINDING_ACCOUNT", account);
        // Prefers the presenter's current account type and falls back to bindingStyle when there
        // is no presenter.
        int accountType = mvpPresenter == null ? bindingStyle : mvpPresenter.getAccountType();
        bundle.putInt("BINDING_ACCOUNT_STYLE", accountType);
        bundle.putInt("COUNTRY_NUM", countryNum);
        // The code is read here, before the delayed clear below empties the input.
        String verifyCode = verificationCodeView.getInputContent();
        bundle.putString("VERIFY_CODE", verifyCode);
        startActivityForResult(AInputPwdActivity.class, bundle, 0);
        // Posted on countdownHandler, so finishUI cancels this clear if the screen closes within
        // 500 ms.
        countdownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                verificationCodeView.clearInput();
            }
        }, 500);
    }

    public void finishWithAccount() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("ACCOUNT", account);
        intent.putExtras(bundle);
        // ARegisterActivity treats result code 50 with a data intent as its cue to close.
        setResult(50, intent);
        finishUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 49 with data is passed up to the caller. 50 with data is re-sent as this screen's own 50
        // result with its account, so a close from the password screen also closes this screen and
        // the register screen.
        switch (resultCode) {
            case 49:
                if (data != null) {
                    setResult(resultCode, data);
                    finishUI();
                }
                break;
            case 50:
                if (data != null) {
                    finishWithAccount();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finishUI() {
        // Removing all callbacks and messages stops the countdown chain and any pending input
        // clear before finishing.
        countdownHandler.removeCallbacksAndMessages(null);
        finish();
    }

    private class CountdownHandler extends Handler {

        WeakReference<AVerifyCodeActivity> activityRef;

        public CountdownHandler(AVerifyCodeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            // Message 15 is the only one handled. It decrements the enclosing activity's countdown
            // and lets updateCountdown decide whether to schedule another tick.
            super.handleMessage(msg);
            switch (msg.what) {
                case 15:
                    countdown--;
                    updateCountdown();
                    break;
            }
        }
    }


}
