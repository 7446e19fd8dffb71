/*
 * Binds either a phone number or an email address, together with a password, to the user whose
 * login is stored by UserManager. onAttach reads the binding style from the fragment arguments,
 * and findViewById uses it to set up the account field. The send-code button first asks the server
 * whether the account is free, and it requests a verification code only on error code 0. A Handler
 * then counts down before the button can be used again. Submitting validates the fields and checks
 * the code with the server, then sends the bind request. On success it updates the stored login.
 * Every network callback returns early once isActivityInactivation reports true, and finishUI
 * drops pending countdown messages before closing the host activity.
 */
package account.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.GetSubscriptionEvent;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.account.m.ChangeBindingAccountInfo;
import cn.lanlavo.international.modules.account.m.CheckCheckCodeRequest;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.login.m.SendEmailVerifyCodeRequest;
import cn.lanlavo.international.modules.login.m.SendMobileVerifyCodeRequest;
import cn.lanlavo.international.modules.login.v.ThirdBindingActivity;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.widget.ClearEditText;

import java.lang.ref.WeakReference;

import app.callback.ResultCallback;

import app.http.ResponseSubscriber;

import app.security.Md5Util;

import app.api.ApiPath;

import app.session.UserManager;

import login.manager.RegisterRequestFactory;

import mvp.base.BasePresenter;

import toast.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import api.service.LoginApi;
import api.service.UserApi;

import account.verify.BaseLoginPresenter;

/**
 * Handles clicks for its own three buttons, which setListener wires to this fragment.
 */
public class ThirdBindingFragment extends MvpFragment implements View.OnClickListener {

    private TextView accountNameText;
    private ClearEditText accountInput;
    private TextView titleText;
    private ClearEditText codeInput;
    private ClearEditText passwordInput;
    private TextView submitText;
    /**
     * Read from the fragment arguments in onAttach. A value of 0 selects phone binding and any
     * other value selects email binding.
     */
    private int bindingStyle;
    private TextView sendCodeText;
    /**
     * Created in initView. findViewById sets its accountType, and checkInput fills mobile or
     * email, which submitBinding copies into the stored login after a successful bind.
     */
    private ChangeBindingAccountInfo accountInfo;
    private TextView remindLaterText;
    /**
     * Seconds still shown on the resend button. startCountdown sets it and each handler message
     * lowers it by one.
     */
    private int countdown;
    private int countdownSeconds = 60;
    /**
     * Rebuilt on every submit in checkInput and completed with the code in verifyCode, so
     * verifyCode may only run after checkInput.
     */
    private CheckCheckCodeRequest checkCodeRequest;
    CountdownHandler countdownHandler=new CountdownHandler((ThirdBindingActivity) mContext);

    /**
     * Message 0 drives the resend countdown. Each one lowers countdown and lets
     * refreshCountdownView decide whether to post the next message.
     */
    private class CountdownHandler extends Handler {

        WeakReference<ThirdBindingActivity> activityRef;

        public CountdownHandler(ThirdBindingActivity context) {
            activityRef = new WeakReference<ThirdBindingActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ThirdBindingActivity activity = activityRef.get();
            switch (msg.what) {
                case 0:
                    countdown--;
                    refreshCountdownView();
                    break;
            }
        }
    }

    private void verifyCode() {
        checkCodeRequest.checkCode=codeInput.getText().toString().trim();
        LoginApi.checkVerifyCode(checkCodeRequest, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // When the host is no longer active the callback stops here, so no progress view
                // or toast is touched.
                if (isActivityInactivation()){
                    return;
                }
                progressHide();
                ToastUtils.showMessage(BaseApplication.getInstance(),errorMessage);
            }

            @Override
            public void onNext(BaseResultEntity<Object> model) {
                if (isActivityInactivation()){
                    return;
                }
                progressHide();
                // The bind request is sent only after the server has accepted the code.
                submitBinding();
            }
        }));
    }

    private void submitBinding() {
        progressShow(getString(R.string.binding_please_wait));
        String account = accountInput.getText().toString().trim();
        String psw = new Md5Util().encrypt(getPassword()).toLowerCase();
        account = account + "," + psw;
        String validCode = codeInput.getText().toString().trim();
        // accountType 0 takes the mobile binding path, and any other type, here 1, takes the email
        // path.
        UserApi.updateUserInfo(accountInfo.accountType != 0 ? ApiPath.bindEmail(account, validCode) : ApiPath.bindMobile(account, validCode), new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (isActivityInactivation()){
                    return;
                }
                progressHide();
                ToastUtils.showMessage(BaseApplication.getInstance(),errorMessage);
            }

            @Override
            public void onNext(BaseResultEntity<Object> model) {
                if (isActivityInactivation()){
                    return;
                }
                // Only a result code of 1 updates the saved login. It copies in the bound mobile
                // or email and the same password hash that was sent to the server.
                if (accountInfo != null && model.code == 1) {
                    switch (accountInfo.accountType) {
                        case 0:
                            LoginResult loginResult=UserManager.getInstance().getLoginResult();
                            loginResult.mobile=accountInfo.mobile;
                            loginResult.userPassWord=new Md5Util().encrypt(getPassword()).toLowerCase();
                            UserManager.getInstance().saveLoginResult(loginResult);

                            break;
                        case 1:
                            LoginResult loginResult2=UserManager.getInstance().getLoginResult();
                            loginResult2.email=accountInfo.email;
                            loginResult2.userPassWord=new Md5Util().encrypt(getPassword()).toLowerCase();
                            UserManager.getInstance().saveLoginResult(loginResult2);
                            break;
                    }
                }
                // The screen closes whatever the result code is. Any code other than 1 shows the
                // server's result text instead of the success message.
                progressHide();
                finishUI();
                if (model.code == 1) {
                    ToastUtils.showMessage(BaseApplication.getInstance(),getString(R.string.bind_success));
                } else {
                    ToastUtils.showMessage(BaseApplication.getInstance(),model.result);
                }
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetSubscriptionEvent event) {

    }

    /**
     * Checks the typed account locally first, then asks the server whether it is already bound
     * before any code is sent.
     */
    private void onSendCodeClicked() {
        if (accountInfo != null) {
            if(isAccountValid(accountInfo.accountType,accountInput.getText().toString().trim())){
                checkAccountBound(accountInput.getText().toString().trim());
            }
        } else {
            ToastUtils.showResource(mContext,R.string.client_data_error);

        }

    }

    private void onSubmitClicked() {
        checkInput();
    }

    private void sendEmailCode(String email) {

        SendEmailVerifyCodeRequest sendEmailVerifyCodeRequest=new SendEmailVerifyCodeRequest(email,0);
        LoginApi.sendEmailVerifyCode(sendEmailVerifyCodeRequest, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (isActivityInactivation()){
                    return;
                }
                progressHide();
                ToastUtils.showMessage(BaseApplication.getInstance(),errorMessage);
            }

            @Override
            public void onNext(BaseResultEntity<Object> model) {
                if (isActivityInactivation()){
                    return;
                }
                progressHide();
                // A code was sent, so the resend button is locked and starts counting down.
                startCountdown();
            }
        }));
    }

    private void sendMobileCode(String mobile) {

        SendMobileVerifyCodeRequest sendMobileVerifyCodeRequest=new SendMobileVerifyCodeRequest(mobile,0);
        LoginApi.sendMobileVerifyCode(sendMobileVerifyCodeRequest, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (isActivityInactivation()){
                    return;
                }
                progressHide();
                ToastUtils.showMessage(BaseApplication.getInstance(),errorMessage);
            }

            @Override
            public void onNext(BaseResultEntity<Object> model) {
                if (isActivityInactivation()){
                    return;
                }
                progressHide();
                startCountdown();
            }
        }));
    }

    private void refreshCountdownView() {
        // Once the button view is gone or the fragment is detached, this skips the update and
        // posts no further message, which ends the countdown.
        if (sendCodeText != null && !isDetached()) {
            sendCodeText.setText(getViewString(R.string.send_again_count, countdown));
            sendCodeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_solid_radius_5_padding_15));
            // Starting from 60, the first message shows 59. Messages keep coming one second apart
            // until countdown reaches -1, when the button reads send-again and is enabled again,
            // about 60 seconds after the code went out.
            if (countdown >= 0) {
                countdownHandler.sendEmptyMessageDelayed(0, 1000L);
            } else {
                sendCodeText.setText(getString(R.string.send_again));
                sendCodeText.setEnabled(true);
                sendCodeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_black_solid_radius_5_padding_15));
            }
        }
    }

    private void checkInput() {
        boolean next = true;
        if (accountInfo != null) {
            // A fresh request is built on each submit, so a mobile or email from an earlier
            // attempt does not carry over.
            checkCodeRequest = new CheckCheckCodeRequest();
            switch (accountInfo.accountType) {

                case 0:
                    // A mobile number only has to pass hasMinLength3. The value is stored in
                    // accountInfo and in the request before the result is checked.
                    next = AppUtils.hasMinLength3(accountInput.getText().toString().trim());
                    accountInfo.mobile = accountInput.getText().toString().trim();
                    checkCodeRequest.mobile=accountInput.getText().toString().trim();
                    break;
                case 1:
                    next = AppUtils.isValidInput(accountInput.getText().toString().trim());
                    accountInfo.email = accountInput.getText().toString().trim();
                    checkCodeRequest.email=accountInput.getText().toString().trim();
                    break;
            }
            // A failed account check ends the submit here without a message. The empty-code and
            // empty-password checks each show a message before stopping.
            if (next) {
                if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                    ToastUtils.showMessage(BaseApplication.getInstance(),getString(R.string.please_enter_security_code));
                    return;
                }
                if (TextUtils.isEmpty(getPassword())) {
                    ToastUtils.showMessage(BaseApplication.getInstance(),getString(R.string.please_enter_password));
                    return;
                }
                // A password that isValidPassword rejects also ends the submit without a message
                // from this method.
                if (isPasswordValid(getPassword())) {
                    verifyCode();
                }
            }
        } else {
            ToastUtils.showResource(mContext,R.string.client_data_error);

        }

    }

    private boolean isPasswordValid(String psw) {
        if (!AppUtils.isValidPassword(psw)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Any style other than 0 or 1 is rejected, so no bound-check request is sent for it.
     */
    private boolean isAccountValid(int accountStyle, String account) {
        switch (accountStyle) {

            case 0:
                return AppUtils.hasMinLength3(account);
            case 1:
                return AppUtils.isValidInput(account);

            default:
                return false;
        }
    }

    /**
     * Locks the button, then posts the first message at once. The handler takes the value down
     * from countdownSeconds.
     */
    public void startCountdown() {
        countdown = countdownSeconds;
        sendCodeText.setVisibility(View.VISIBLE);
        sendCodeText.setEnabled(false);
        countdownHandler.sendEmptyMessage(0);
    }

    public void checkAccountBound(String account) {
        progressShow(getString(R.string.please_wait_we_are_trying_to_verify_your_account));
        // The progress view shown above stays up until a callback hides it, which may be one of
        // the send-code callbacks.
        LoginApi.checkAccountData(RegisterRequestFactory.createRegisterRequest(accountInfo.accountType, account), new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (isActivityInactivation()){
                    return;
                }
                // error code 0: the account is not bound yet, so a code can be sent
                if (errorCode==0){
                    if (accountInput!=null){
                        // The progress view stays open here. sendMobileCode or sendEmailCode hides
                        // it when its own request finishes.
                        sendVerifyCode(accountInput.getText().toString().trim());
                    }
                }else {
                    progressHide();
                    ToastUtils.showMessage(BaseApplication.getInstance(),errorMessage);
                }
            }

            @Override
            public void onNext(BaseResultEntity<Object> model) {
                if (isActivityInactivation()){
                    return;
                }

                // A successful reply means the account is already bound by someone else, so no
                // code is sent.
                progressHide();
                ToastUtils.showMessage(mContext,getString(R.string.account_has_been_bound_by_another));
            }
        }));
    }

    protected BaseLoginPresenter newPresenter() {
        return null;
    }
    /**
     * Returns an empty string when the password view was never found, and checkInput then treats
     * that as a missing password.
     */
    public String getPassword() {
        if (passwordInput != null) {
            return passwordInput.getText().toString().trim();
        } else {
            return "";
        }
    }
    @Override
    protected BasePresenter createPresenter() {
        newPresenter();
        return null;
    }

    @Override
    protected void findViewById() {
        remindLaterText = (TextView) findViewById(R.id.tv_remind_later);
        accountNameText = (TextView) findViewById(R.id.txt_account_name);
        accountInput = (ClearEditText) findViewById(R.id.edit_account_val);
        titleText = (TextView) findViewById(R.id.tv_bind_title);
        codeInput = (ClearEditText) findViewById(R.id.edt_valid_code);
        passwordInput = (ClearEditText) findViewById(R.id.edt_psw);
        // Phone binding limits input to 11 digits, and email binding allows 60 characters of text.
        // Both styles count down from 60 seconds.
        if (bindingStyle == 0) {
            // accountInfo must already exist at this point, since initView creates it.
            accountInfo.accountType = 0;
            accountNameText.setText(R.string.phone_number);
            accountInput.setHint(R.string.phone_number);
            accountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11)});
            accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            countdownSeconds=60;
            titleText.setText(getViewString(R.string.bind_phone_number));
        } else {
            accountInfo.accountType = 1;
            accountNameText.setText(R.string.email);
            accountInput.setHint(R.string.email);
            accountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(60)});
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
            countdownSeconds=60;
            titleText.setText(getViewString(R.string.bind_email_address));
        }
        submitText = (TextView) findViewById(R.id.tv_submit);
        sendCodeText = (TextView) findViewById(R.id.tv_send_code);
    }

    @Override
    protected void finishUI() {
        // Pending countdown messages are removed first, so none arrive after the screen has
        // closed.
        countdownHandler.removeCallbacksAndMessages(null);
        ((ThirdBindingActivity)mContext).finishUI();
    }

    public void sendVerifyCode(String account) {
        // Type 0 requests a mobile code and any other type requests an email code.
        if(accountInfo.accountType==0) {
            sendMobileCode(account);
        }else{
            sendEmailCode(account);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_third_binding;
    }

    @Override
    protected void initView() {
        accountInfo = new ChangeBindingAccountInfo();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment must be created with arguments. A missing BINDING_ACCOUNT_STYLE key reads
        // as 0 and gives phone binding.
        bindingStyle = getArguments().getInt("BINDING_ACCOUNT_STYLE");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The remind-later button closes the screen without binding anything.
        if (id == R.id.tv_remind_later) {
            finishUI();
        } else if (id == R.id.tv_send_code) {
            onSendCodeClicked();
        } else if (id == R.id.tv_submit) {
            onSubmitClicked();
        }
    }

    @Override
    protected void setListener() {
        sendCodeText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        remindLaterText.setOnClickListener(this);
    }

}
