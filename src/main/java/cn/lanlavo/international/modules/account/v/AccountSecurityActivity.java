/*
 * Shows whether the signed-in user has a phone number and an email bound, and sends taps to the
 * bind, change, password-edit or account-deletion screens. findViewById looks up the views, then
 * setDataToView fills them from UserManager's login result, which is read again for every check
 * rather than cached. The phone and email edits both start a child screen with request code 71,
 * and onActivityResult runs refreshAccountInfo again on that code so the labels show whatever the
 * child screen saved. The password row appears only when the result has a password and at least
 * one of mobile, email or userName.
 */
package cn.lanlavo.international.modules.account.v;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import mvp.base.BasePresenter;

public class AccountSecurityActivity extends MvpActivity implements View.OnClickListener {

    TextView phoneTipText;
    TextView emailTipText;

    TextView phoneText;
    TextView emailText;
    /**
     * 编辑密码Layout
     */
    private LinearLayout editPwdLayout;

    /**
     * 编辑密码下方divider
     */
    private View pwdDivider;

    @Override
    protected void findViewById() {
        setTitle(R.string.account_and_security);
        phoneTipText = findViewById(R.id.txt_phone_tip);//绑定手机／修改手机
        emailTipText = findViewById(R.id.txt_email_tip);//绑定邮箱／修改邮箱
        phoneText = findViewById(R.id.txt_show_phone);//已绑定手机 显示手机号
        emailText = findViewById(R.id.txt_email_content);//已绑定邮箱 显示邮箱
        editPwdLayout = findViewById(R.id.ll_edit_pwd);
        pwdDivider = findViewById(R.id.view_psw_devider);
    }

    /**
     * A non-empty stored email first sends the user to VerifyOldAccountActivity with argument 1.
     * An empty one opens MatchEmailActivity directly with argument true. Both paths use request
     * code 71, so returning always triggers a refresh.
     */
    private void editEmail() {
        if (!TextUtils.isEmpty(UserManager.getInstance().getLoginResult().email)) {//email 有内容
            //去身份验证页面
            startActivityForResult(VerifyOldAccountActivity.class,
                    VerifyOldAccountActivity.createArguments(1),
                    71);
        } else {
            startActivityForResult(MatchEmailActivity.class,
                    MatchEmailActivity.createArguments(true),
                    71);
        }
    }

    /**
     * Mirrors editEmail for the phone number: a bound mobile goes through VerifyOldAccountActivity
     * with argument 0, and an unbound one goes straight to MatchPhoneNumberActivity with argument
     * true, both with request code 71.
     */
    private void editPhone() {
        if (!TextUtils.isEmpty(UserManager.getInstance().getLoginResult().mobile)) {//phone 有内容
            //去身份验证页面
            startActivityForResult(VerifyOldAccountActivity.class,
                    VerifyOldAccountActivity.createArguments(0),
                    71);
        } else {
            startActivityForResult(MatchPhoneNumberActivity.class,
                    MatchPhoneNumberActivity.createArguments(true),
                    71);
        }

    }

    @Override
    protected void setDataToView() {
        refreshAccountInfo();
    }

    /**
     * 刷新账号绑定状态
     **/
    private void refreshAccountInfo() {
        // When there is no mobile, only the tip text changes and phoneText is left untouched.
        // Email is handled differently: its text view is hidden instead.
        if (TextUtils.isEmpty(UserManager.getInstance().getLoginResult().mobile)) {//无mobile
            phoneTipText.setText(R.string.bind_phone_number);
        } else {
            phoneTipText.setText(R.string.modify_phone_number);
            //加载 手机号
            phoneText.setText(UserManager.getInstance().getLoginResult().mobile);
        }
        if (TextUtils.isEmpty(UserManager.getInstance().getLoginResult().email)) {//无 email
            emailTipText.setText(R.string.bind_email_address);
            emailText.setVisibility(View.GONE);
        } else {
            emailText.setVisibility(View.VISIBLE);
            emailTipText.setText(R.string.modify_email_address);
            //加载 邮箱
            emailText.setText(UserManager.getInstance().getLoginResult().email);
        }

        // Example: mobile and email empty, userName set and password set gives a visible row; a
        // password that is empty hides the row whatever accounts exist. The divider's visibility
        // always follows the row's.
        if ((TextUtils.isEmpty(UserManager.getInstance().getLoginResult().mobile) &&
                TextUtils.isEmpty(UserManager.getInstance().getLoginResult().email) &&
                TextUtils.isEmpty(UserManager.getInstance().getLoginResult().userName)) ||
                TextUtils.isEmpty(UserManager.getInstance().getLoginResult().userPassWord)) {
            //无任何账号或未设置密码时，隐藏修改密码入口
            editPwdLayout.setVisibility(View.GONE);
            pwdDivider.setVisibility(View.GONE);
        } else {
            editPwdLayout.setVisibility(View.VISIBLE);
            pwdDivider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 71 triggers a refresh, and resultCode is not checked. A child flow
        // that is cancelled still makes the screen read the login result again.
        switch (requestCode) {
            case 71:
                refreshAccountInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        // The delete-account row is made visible here, before the listeners are attached to it.
        findViewById(R.id.ll_delete_account).setVisibility(View.VISIBLE);
        // Every id must exist in activity_account_security; otherwise findViewById returns null
        // and setOnClickListener throws.
        int[] ids = {R.id.iv_back, R.id.ll_edit_pwd,
                R.id.ll_edit_phone, R.id.ll_edit_email,
                R.id.ll_delete_account};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // There is no presenter, so this screen reads UserManager directly for all its data.
        return null;
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
            case R.id.ll_edit_pwd:
                startActivity(EditPwdActivity.class);
                break;
            case R.id.ll_edit_phone:
                editPhone();
                break;
            case R.id.ll_edit_email:
                editEmail();
                break;
            case R.id.ll_delete_account:
                startActivity(DeleteAccountActivity.class);
                break;
            default:
                break;
        }
    }
}
