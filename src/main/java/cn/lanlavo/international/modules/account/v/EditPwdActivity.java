/*
 * Lets the user change an existing password or set one for the first time; the "update_psw" int
 * extra read in initData chooses which. setDataToView uses that mode to pick the labels, so the
 * mode must be read before it runs; in set mode it hides the old-password row and marks
 * oldPwdValid true in advance. Three TextWatchers keep a length flag per field and call
 * updateSubmitEnabled, which enables submit only when all three flags are true. On tap,
 * validateInputs checks the new password's format again and that both new entries match. Passwords
 * are sent as the lowercase MD5 of the trimmed text, through resetPassword in change mode or
 * updateUserInfo in set mode, and the new hash is stored locally on success.
 */
package cn.lanlavo.international.modules.account.v;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.service.UserApi;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.account.m.UpdatePassWordRequest;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseHttpResult;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.ClearEditText;
import callback.ResultCallback;
import mvp.base.BasePresenter;
import toast.ToastUtils;
import keyboard.KeyboardUtils;
import params.ApiPath;
import crypto.Md5Util;

/**
 * 修改密码页面
 */
public class EditPwdActivity extends MvpActivity implements View.OnClickListener {

    //Title 原始密码
    private ClearEditText oldPwdEdit;
    //Title 设置新密码
    private ClearEditText newPwdEdit;
    //Title 确认新密码
    private ClearEditText confirmPwdEdit;
    //原始密码 layout
    private LinearLayout originalPwdLayout;
    //原始密码 下方的 divider
    private View pswDivider;

    //提交按钮
    private TextView submitText;

    //密码格式提示
    private TextView pswHintText;

    //0: 修改密码, 其他: 设置密码
    private int mode;

    @Override
    protected void findViewById() {
        oldPwdEdit = findViewById(R.id.edit_original_pwd);
        newPwdEdit = findViewById(R.id.edit_new_pwd);
        confirmPwdEdit = findViewById(R.id.edit_confirm_pwd);
        originalPwdLayout = findViewById(R.id.layout_original_pwd);
        pswDivider = findViewById(R.id.view_psw_devider);

        submitText = findViewById(R.id.tv_submit);
        pswHintText = findViewById(R.id.tv_psw_hint);
    }

    @Override
    public void finishUI() {
        KeyboardUtils.hideSoftInput(mContext, getWindow().peekDecorView());
        finish();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing extra gives 0, which means change mode; MatchAccountBaseActivity.onDone passes
        // 1 to open set mode.
        mode = intent.getIntExtra("update_psw", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
            case R.id.tv_submit:
                if (mode == 0) {
                    submitChangePassword();
                } else {
                    submitSetPassword();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        int[] ids = {R.id.iv_back, R.id.tv_submit};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // Only the new and confirm fields are limited to the letter and digit set below; the
        // old-password field keeps its own input rules.
        newPwdEdit.setKeyListener(digitsListener);
        confirmPwdEdit.setKeyListener(digitsListener);
        oldPwdEdit.addTextChangedListener(originalPwdWatcher);
        newPwdEdit.addTextChangedListener(newPwdWatcher);
        confirmPwdEdit.addTextChangedListener(confirmPwdWatcher);
    }

    /**
     * 英文字母大小写和数字
     **/
    private DigitsKeyListener digitsListener = new DigitsKeyListener() {
        @Override
        protected char[] getAcceptedChars() {
            return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        }

        @Override
        public int getInputType() {
            // setKeyListener takes the input type from the listener, so returning the password
            // variation here keeps the restricted fields masked.
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
    };

    /**
     * The three flags start false, so submit stays disabled until every field has met its length
     * rule, or until set mode presets oldPwdValid.
     */
    private boolean oldPwdValid;
    private boolean newPwdValid;
    private boolean confirmPwdValid;

    private TextWatcher originalPwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The old password needs at least 6 characters and has no upper limit. Example:
            // "abc12" (5) is invalid and "abc123" (6) is valid.
            if (s.length() < 6) {
                oldPwdValid = false;
            } else {
                oldPwdValid = true;
            }
            updateSubmitEnabled();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher newPwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The allowed length is 8 to 16 inclusive: 7 characters fail, 8 and 16 pass, and 17
            // fail. The count uses the raw text, while submission trims it.
            if (s.length() < 8 || s.length() > 16) {
                newPwdValid = false;
            } else {
                newPwdValid = true;
            }
            updateSubmitEnabled();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher confirmPwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses the same 8 to 16 bounds as the new password; whether the two entries match is
            // checked only at submit time, in validateInputs.
            if (s.length() < 8 || s.length() > 16) {
                confirmPwdValid = false;
            } else {
                confirmPwdValid = true;
            }
            updateSubmitEnabled();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void submitSetPassword() {
        if (validateInputs()) {
            setPassword();
        }
    }

    /**
     * Both submit paths share validateInputs, so any format or match error shows a toast and
     * nothing is sent.
     */
    private void submitChangePassword() {
        if (validateInputs()) {
            changePassword();
        }
    }

    private void changePassword() {
        UpdatePassWordRequest request = new UpdatePassWordRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        // An old password that is empty after trimming is sent as an empty string; otherwise it is
        // hashed like the new one.
        if (!TextUtils.isEmpty(oldPwdEdit.getText().toString().trim())) {
            request.oldePassWord = Md5Util.md5OfBytes(oldPwdEdit.getText().toString().trim().getBytes()).toLowerCase();
        } else {
            request.oldePassWord = "";
        }
        request.newPassWord = Md5Util.md5OfBytes(newPwdEdit.getText().toString().trim().getBytes()).toLowerCase();
        progressShow(getString(R.string.changing));
        UserApi.resetPassword(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                if (isActivityInactivation()) {
                    return;
                }
                progressHide();
                ToastUtils.showMessage(BaseApplication.getInstance(), msg);
            }

            @Override
            public void onNext(BaseResultEntity<Object> baseResultEntity) {
                if (isActivityInactivation()) {
                    return;
                }
                // The new hash, not the plain text, is stored in preferences before the screen
                // closes.
                PreferenceUtils.setLoginPwd(request.newPassWord);
                progressHide();
                finishUI();
                ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.modify_success));
            }
        }));

    }


    private void updateSubmitEnabled() {
        // Example: in set mode oldPwdValid is already true, so entering 10 characters in both new
        // fields enables submit, even before the two entries are compared.
        if (oldPwdValid && newPwdValid && confirmPwdValid) {
            submitText.setEnabled(true);
        } else {
            submitText.setEnabled(false);
        }
    }

    private void setPassword() {
        // The progress indicator is shown before hashing. An empty trimmed password is sent as an
        // empty string rather than being hashed.
        progressShow(getString(R.string.changing));
        String pwdString = newPwdEdit.getText().toString().trim();
        String pwdMd5 = "";
        if (!TextUtils.isEmpty(pwdString)) {
            pwdMd5 = Md5Util.md5OfBytes(pwdString.getBytes()).toLowerCase();
        }
        // A final copy lets the anonymous callback read the hash that was sent.
        final String finalPwdMd5 = pwdMd5;
        UserApi.updateUserInfo(ApiPath.passwordParams(pwdMd5), new ResponseSubscriber<BaseResultEntity<Object>>(
                new ResultCallback<BaseResultEntity<Object>>() {
                    @Override
                    public void onError(int code, String msg) {
                        if (isActivityInactivation()) {
                            return;
                        }
                        progressHide();
                        ToastUtils.showMessage(BaseApplication.getInstance(), msg);
                    }

                    @Override
                    public void onNext(BaseResultEntity<Object> baseResultEntity) {
                        if (isActivityInactivation()) {
                            return;
                        }
                        LoginResult loginResult = UserManager.getInstance().getLoginResult();
                        // Writing the hash into the saved login result makes userPassWord
                        // non-empty, so AccountSecurityActivity shows its password row on its next
                        // refresh.
                        loginResult.userPassWord = finalPwdMd5;
                        UserManager.getInstance().saveLoginResult(loginResult);
                        progressHide();
                        finishUI();
                        // The toast text depends on code: CODE_SUCCESS shows the fixed success
                        // string, and any other code shows the server's result text.
                        if (baseResultEntity.code == BaseHttpResult.CODE_SUCCESS) {
                            ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.modify_success));
                        } else {
                            ToastUtils.showMessage(BaseApplication.getInstance(), baseResultEntity.result);
                        }
                    }
                }));
    }

    /**
     * 1.密码格式 至少8--16位
     * 2.两次输入 需要保持一致
     */
    private boolean validateInputs() {
        // The format is checked first, and the match check runs only if the format passed, so at
        // most one toast appears. Example: "abcdefgh" and "abcdefg1" pass the format check but
        // fail the match.
        boolean valid = true;

        if (!AppUtils.isValidPassword(newPwdEdit.getText().toString().trim())) {
            valid = false;
            ToastUtils.showMessage(BaseApplication.getInstance(),
                    getViewString(R.string.error_pls_set_pwd_8_to_16));
        }
        if (valid &&
                !TextUtils.equals(newPwdEdit.getText().toString().trim(),
                        confirmPwdEdit.getText().toString().trim())) {
            valid = false;
            ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.psw_doesnt_match));
        }
        return valid;
    }

    @Override
    protected void setDataToView() {
        // Mode 0 keeps the old-password row and hides the format hint. Any other mode hides that
        // row and its divider and shows the hint instead.
        if (mode == 0) {
            setTitle(R.string.modify_password);
            submitText.setText(R.string.confirm_modify);
            pswHintText.setVisibility(View.GONE);
        } else {
            setTitle(R.string.set_password);
            submitText.setText(R.string.ok);
            originalPwdLayout.setVisibility(View.GONE);
            pswDivider.setVisibility(View.GONE);
            pswHintText.setVisibility(View.VISIBLE);
            // Set mode has no old-password field whose watcher could set this flag, so it is
            // preset here; otherwise submit could never be enabled.
            oldPwdValid = true;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_edit_pwd;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
