/*
 * Base screen for binding an account by verification code. It is generic over an
 * AccountBindPresenter subclass that checks the input and sends the code. Tapping the send text
 * trims the account field and, if it is non-empty and isValidAccount accepts it, asks the
 * presenter to verify it; the presenter answers through the AccountView callbacks. onBack starts a
 * 60-second countdown on the send text, driven by a WeakReferenceHandler message that posts itself
 * again every second. onDone opens EditPwdActivity in set-password mode. Subclasses supply
 * submitVerification and may call updateSubmitEnabled and showMailBoxPopup.
 */
package cn.lanlavo.international.modules.account.v;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ToastUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;
import popup.MailBoxPopup;
import presenter.AccountBindPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class MatchAccountBaseActivity<P extends AccountBindPresenter> extends MvpActivity<P>
        implements AccountView {
    /**
     * 输入框
     */
    protected EditText accountEdit;
    /**
     * 验证码
     */
    protected EditText codeEdit;
    /**
     * 发送验证码按钮
     */
    protected TextView sendCodeText;
    /**
     * 提交按钮
     */
    protected TextView submitText;
    /**
     * 倒计时
     */
    private long mDownTime;

    private WeakReferenceHandler<MatchAccountBaseActivity> mHandler
            = new WeakReferenceHandler<>(this, new WeakReferenceHandler.MessageCallback<MatchAccountBaseActivity>() {
        @Override
        public void handleMessage(MatchAccountBaseActivity activity, Message msg) {
            // Once the activity is finishing, the tick returns without posting again, so the
            // countdown stops.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The current value is shown and then decremented. Starting from 60, the text runs
            // "60s" down to "1s"; after "1s" is shown the counter reaches 0, the text re-enables
            // and reads send_again, and no further message is posted.
            sendCodeText.setText(String.valueOf(mDownTime).concat("s"));
            mDownTime--;
            if (mDownTime <= 0) {
                sendCodeText.setEnabled(true);
                sendCodeText.setText(R.string.send_again);
            } else {
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    });

    @Override
    protected int initLayout() {
        return R.layout.activity_match_email;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViewById() {
        accountEdit = (EditText) findViewById(R.id.edt_account);
        codeEdit = (EditText) findViewById(R.id.edt_verification_code);
        sendCodeText = (TextView) findViewById(R.id.tv_send_code);
        submitText = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void setListener() {
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = accountEdit.getText().toString().trim();
                sendVerificationCode(input);
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVerification();
            }
        });
    }

    @Override
    public void finishUI() {
        finish();
    }

    protected abstract void submitVerification();

    @Override
    public void onBack() {
        // Resetting to 60 and disabling the send text stops a second request while the countdown
        // runs; the first message is sent immediately so "60s" appears at once.
        mDownTime = 60;
        sendCodeText.setEnabled(false);
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onDone() {
        //跳转设置密码页面
        Intent intent = new Intent(mContext, EditPwdActivity.class);
        // The value 1 selects set-password mode in EditPwdActivity, which hides the old-password
        // field.
        intent.putExtra("update_psw", 1);
        startActivity(intent);
    }

    @Override
    public void showError(int message) {
        ToastUtils.show(mContext, message);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showText(mContext, message);
    }

    @Override
    public void showResultAndFinish(String msg) {
        ToastUtils.showText(mContext, msg);
        finishUI();
    }

    protected void updateSubmitEnabled() {
        // Both fields only need to be non-empty; whitespace counts, because the lengths here are
        // not trimmed.
        boolean enable = accountEdit.length() > 0
                && codeEdit.length() > 0;
        submitText.setEnabled(enable);
    }

    protected void sendVerificationCode(String input) {
        // A blank account shows a toast, and the presenter is never called.
        if (TextUtils.isEmpty(input)) {
            ToastUtils.show(mContext, R.string.please_input_account);
            return;
        }

        // When isValidAccount returns false, nothing is sent.
        if (mvpPresenter.isValidAccount(input)) {
            //发送验证码
            mvpPresenter.verifyAccount(input);
        }
    }

    /**
     * 邮箱列表Popup
     **/
    private MailBoxPopup mailBoxPopup;

    /**
     * 展示邮箱域名后缀选择窗口
     */
    protected void showMailBoxPopup() {
        // The popup is built once, on first use, and reused after that.
        if (null == mailBoxPopup) {
            mailBoxPopup = MailBoxPopup.create(this, R.array.mail_box_name_array);
            mailBoxPopup.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    String suffixName = mailBoxPopup.getItem(position);
                    // The chosen suffix is appended to the text already typed, so the user types
                    // the local part first.
                    accountEdit.append(suffixName);// 追加邮箱域名
                    dismissMailBoxPopup();
                }
            });
        }
        // The popup is anchored to the account field each time it is shown.
        mailBoxPopup.show(accountEdit);
    }

    private void dismissMailBoxPopup() {
        // Dismissing is skipped when the popup was never created or is already closed.
        if (null != mailBoxPopup && mailBoxPopup.isShowing()) {
            mailBoxPopup.dismiss();
        }
    }

}
