/*
 * Sets up its views in MvpActivity's steps and leaves password sign-in to OtherLoginPresenter. The
 * presenter reports back through PrintActionView callbacks: onDelete and clearAll show and hide
 * progress, refresh clears the password, onSelect starts binding and onBack finishes.
 * Registration, binding and password reset run as screens started for a result, and the account
 * they return is filled in here.
 */
package cn.lanlavo.international.modules.login.v;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;

import account.login.OAuthLoginFragment;
import account.verify.OtherLoginPresenter;
import ui.print.view.PrintActionView;

/**
 * Sign-in screen: account and password through OtherLoginPresenter, the Google, Facebook and
 * Twitter buttons of OAuthLoginFragment, and the ways on to registration and password reset.
 * Finishes with RESULT_OK once signed in.
 */
public class LoginActivity extends MvpActivity<OtherLoginPresenter> implements PrintActionView, View.OnClickListener {

    /**
     * These codes only mark the requests. onActivityResult checks resultCode and data, not which
     * screen returned.
     */
    private static final int REQUEST_REGISTER = 51;
    private static final int REQUEST_FORGOT_PWD = 52;

    private EditText accountEdit;
    private EditText passwordEdit;

    /**
     * NEW_TASK is added when the context is not an Activity, because starting an activity from
     * outside an activity task requires it.
     */
    public static void start2(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected OtherLoginPresenter createPresenter() {
        return new OtherLoginPresenter(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findViewById() {
        initTopBar();
        accountEdit = findViewById(R.id.et_login_account);
        passwordEdit = findViewById(R.id.et_login_password);
        // The OAuth fragment is added once; on recreation the restored fragment is kept rather
        // than replaced.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_oauth_login) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_oauth_login, OAuthLoginFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
        findViewById(R.id.tv_login_forgot_pwd).setOnClickListener(this);
    }

    @Override
    protected void setDataToView() {
        setTitle(R.string.login_sigh_up);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login) {
            // The account is trimmed but the password is not, so spaces in a password are kept.
            String account = accountEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            // An account made only of spaces counts as empty after trimming, so only the toast
            // appears and nothing is sent.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                showToast(R.string.pls_input_correct_account);
                return;
            }
            mvpPresenter.loginWithPassword(account, password);
        } else if (id == R.id.tv_login_register) {
            Bundle bundle = new Bundle();
            // reg_type 0 is plain registration; onSelect uses 1 for binding with the same screen.
            bundle.putInt("reg_type", 0);
            startActivityForResult(ARegisterActivity.class, bundle, REQUEST_REGISTER);
        } else if (id == R.id.tv_login_forgot_pwd) {
            // reg_type 2: the code and new password steps reset the password (0 would register)
            Bundle bundle = new Bundle();
            bundle.putInt("reg_type", 2);
            startActivityForResult(AForgotPwdActivity.class, bundle, REQUEST_FORGOT_PWD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration and password reset hand back the account (result 49 or RESULT_OK), which is
        // filled in for signing in.
        if (data != null && (resultCode == 49 || resultCode == Activity.RESULT_OK)) {
            // If the returned account is empty or missing, both fields are left as they were.
            String account = data.getStringExtra("ACCOUNT");
            if (!TextUtils.isEmpty(account)) {
                accountEdit.setText(account);
                // The password is cleared so that one typed for another account is not sent with
                // the returned account.
                passwordEdit.setText("");
            }
        }
    }

    /**
     * Called before the password request is sent.
     */
    @Override
    public void onDelete() {
        // The progress shown here stays up until clearAll hides it.
        progressShow(getString(R.string.logging_in));
    }

    @Override
    public void clearAll() {
        // Hides the progress that onDelete showed.
        progressHide();
    }

    @Override
    public void onSave() {
    }

    /**
     * Code -2: the password was wrong; it is cleared for a new try.
     */
    @Override
    public void refresh() {
        // Only the password is cleared, so the account stays for the next try.
        passwordEdit.setText("");
    }

    /**
     * A third-party account without mail or phone goes on to binding one.
     */
    @Override
    public void onSelect() {
        Bundle bundle = new Bundle();
        bundle.putInt("reg_type", 1);
        // Uses the same request code as registration, so the bound account is handled by
        // onActivityResult in the same way.
        startActivityForResult(ARegisterActivity.class, bundle, REQUEST_REGISTER);
    }

    @Override
    public void onBack() {
        // RESULT_OK tells the calling screen that sign-in succeeded before this screen closes.
        setResult(Activity.RESULT_OK);
        finishUI();
    }
}
