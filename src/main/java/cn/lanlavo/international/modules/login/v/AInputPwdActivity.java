/*
 * Takes a password for the account handed over in the launching intent and submits it as a
 * registration, an account binding or a password change, chosen by regType 0, 1 or 2.
 * setDataToView hands the account style to the presenter, and the submit click reads it back
 * through getAccountType. That click also sends the stored dialing code, account and verification
 * code. hideLoading and showEmpty each return result 49 with the account, while remind-later
 * returns 50. Every path closes the screen through finishUI.
 */
package cn.lanlavo.international.modules.login.v;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;

import app.util.ToastUtils;
import account.verify.RegisterPresenter;
import ui.print.view.PrintToastView;
import watcher.ClearableTextWatcher;

public class AInputPwdActivity extends MvpActivity<RegisterPresenter> implements PrintToastView {

    private TextView remindLaterView;
    private EditText pwdEdit;
    private TextView successButton;
    private int accountStyle = 0; // 默认手机账号
    private int countryNumber = 86; //默认国家码
    private String account;
    private String verifyCode;
    /**
     * Values 1 and 2 also switch the title and button text. Any value other than 0, 1 or 2 makes
     * the submit button do nothing.
     */
    private int regType;

    /**
     * Returns result 49 with the ACCOUNT extra. AForgotPwdActivity forwards this result to its own
     * caller and closes.
     */
    @Override
    public void hideLoading() {
        Intent dataIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("ACCOUNT", account);
        dataIntent.putExtras(bundle);
        setResult(49, dataIntent);
        finishUI();
    }

    /**
     * Returns result 50 with the same extra. AForgotPwdActivity closes on it without forwarding.
     */
    @Override
    public void onRetry() {
        Intent dataIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("ACCOUNT", account);
        dataIntent.putExtras(bundle);
        setResult(50, dataIntent);
        finishUI();
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    protected void findViewById() {
        remindLaterView = (TextView) findViewById(R.id.tv_remind_later);
        pwdEdit = (EditText) findViewById(R.id.edt_pwd);
        successButton = (TextView) findViewById(R.id.tv_reg_success);
        TextView titleView = (TextView) findViewById(R.id.tv_set_pwd);
        // Mode 0 keeps the layout's own text.
        switch (regType) {
            case 1:
            case 2:
                titleView.setText(getViewString(R.string.set_new_pwd));
                successButton.setText(getViewString(R.string.set_success));
                break;
        }
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            regType = extras.getInt("reg_type");
            account = extras.getString("BINDING_ACCOUNT");
            accountStyle = extras.getInt("BINDING_ACCOUNT_STYLE", 0);
            // If extras exist but lack COUNTRY_NUM, getInt returns 0 and replaces the default of
            // 86. accountStyle, by contrast, states its 0 default explicitly.
            countryNumber = extras.getInt("COUNTRY_NUM");
            verifyCode = extras.getString("VERIFY_CODE");
        }
    }

    @Override
    public void showError(int code, String errorMsg) {
        // Shows the toast directly, so this must be called on the UI thread.
        ToastUtils.showText(mContext, errorMsg);
    }

    @Override
    public void showEmpty() {
        Intent dataIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("ACCOUNT", account);
        dataIntent.putExtras(bundle);
        setResult(49, dataIntent);
        finishUI();
    }

    @Override
    protected void setDataToView() {
        // Must run before any submit click, because the click reads the type back from the
        // presenter, not from accountStyle.
        if (mvpPresenter != null)
            mvpPresenter.setAccountType(accountStyle);
    }

    @Override
    protected void setListener() {
        successButton.setOnClickListener(clickListener);
        remindLaterView.setOnClickListener(clickListener);
        // Limits typing to ASCII letters and digits, so symbols and spaces cannot be entered. The
        // input type keeps the text masked.
        pwdEdit.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
        pwdEdit.addTextChangedListener(new ClearableTextWatcher((ImageView) findViewById(R.id.iv_clear_pwd), pwdEdit) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Enables submit only for 8 to 16 characters: "abc12345" (8) enables it, and a
                // 17-character entry disables it.
                successButton.setEnabled(s.length() >= 8 && s.length() <= 16);
            }
        });

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_a_input_pwd;
    }

    /**
     * @note 绑定 注册成功 修改密码成功 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Remind-later returns result 50 without submitting anything.
                case R.id.tv_remind_later:
                    onRetry();
                    break;
                case R.id.tv_reg_success:
                    // With no presenter attached, the tap does nothing.
                    if (mvpPresenter != null) {
                        switch (regType) {
                            case 0:
                                mvpPresenter.register(mvpPresenter.getAccountType(),countryNumber, account, pwdEdit.getText().toString(), verifyCode);
                                break;
                            case 1:
                                mvpPresenter.bindAccount(mvpPresenter.getAccountType(),countryNumber, account, pwdEdit.getText().toString(), verifyCode);
                                break;
                            case 2:
                                mvpPresenter.modifyPassword(mvpPresenter.getAccountType(),countryNumber, account, pwdEdit.getText().toString(), verifyCode);
                                break;
                        }
                    }
                    break;
            }
        }
    };
}
