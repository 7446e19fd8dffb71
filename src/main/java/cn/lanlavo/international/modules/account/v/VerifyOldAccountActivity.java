/*
 * First step of changing a bound account. It shows the user's current email or phone from the
 * session in a locked field, sends a code to it, and checks the entered code through
 * CheckCodePresenter. accountType comes from the launch extras, and 1 means email. It selects the
 * title, the hint, the shown value and which request field is set. When the presenter calls
 * openNextStep, the matching bind screen opens in change mode and this screen is closed.
 */
package cn.lanlavo.international.modules.account.v;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.account.m.CheckCheckCodeRequest;
import presenter.CheckCodePresenter;
import app.session.UserManager;
import toast.ToastUtils;
import watcher.ClearableTextWatcher;

import com.google.android.material.textfield.TextInputLayout;

public class VerifyOldAccountActivity extends MatchAccountBaseActivity<CheckCodePresenter> implements VerifyOldAccountView {
    // 1 means an email account, anything else a phone number
    private int accountType = 1;

    /**
     * The key must match the one createPresenter reads; leaving it out defaults to 1, the email
     * case.
     */
    public static Bundle createArguments(int accountType) {
        Bundle bundle = new Bundle();
        bundle.putInt("accountType", accountType);
        return bundle;
    }

    @Override
    protected CheckCodePresenter createPresenter() {
        // Read here because the presenter's constructor needs it. setDataToView,
        // submitVerification and openNextStep then branch on this same value.
        accountType = getIntent().getIntExtra("accountType", 1);
        return new CheckCodePresenter(this, accountType);
    }

    @Override
    protected void setDataToView() {
        submitText.setText(R.string.next_step);
        // The old account comes from the session and is locked, shown in a muted color.
        accountEdit.setEnabled(false);
        accountEdit.setTextColor(getResources().getColor(R.color.c_666666));
        TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.til_layout);
        if(accountType == 1) {
            setTitle(R.string.change_bind_email);
            textInputLayout.setHint(getString(R.string.old_email));
            accountEdit.setText(UserManager.getInstance().getLoginResult().email);
        } else {
            setTitle(R.string.change_bind_phone_number);
            textInputLayout.setHint(getString(R.string.old_phone_number));
            accountEdit.setText(UserManager.getInstance().getLoginResult().mobile);
        }
        // Only the code field gets a watcher, because the account field cannot change. Each edit
        // refreshes the submit state.
        codeEdit.addTextChangedListener(new ClearableTextWatcher((ImageView) findViewById(R.id.iv_clear_code), codeEdit) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateSubmitEnabled();
            }
        });
    }

    @Override
    public int getCountryCode() {
        return 0;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Set after super.setListener, so this replaces any send-code listener the base class
        // attached. The second argument is the fixed value 1 for both account types.
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldAccount = accountEdit.getText().toString().trim();
                mvpPresenter.sendCode(oldAccount, 1);
            }
        });
    }

    @Override
    protected void submitVerification() {
        String code = codeEdit.getText().toString().trim();
        String account = accountEdit.getText().toString().trim();
        if(TextUtils.isEmpty(code)) {
            ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.please_enter_security_code));
            return;
        }
        // The request carries the code and exactly one of email or mobile, chosen by accountType.
        CheckCheckCodeRequest request = new CheckCheckCodeRequest();
        request.checkCode = code;
        if(accountType == 1) {
            request.email = account;
        } else {
            request.mobile = account;
        }
        mvpPresenter.checkCode(request);
    }

    @Override
    public void openNextStep() {
        if(accountType == 1) {
            // Both branches open the bind screen with isFromAddBind false, so it shows the change
            // title. 0x47 is the request code.
            startActivityForResult(MatchEmailActivity.class, MatchEmailActivity.createArguments(false), 0x47);
        } else {
            startActivityForResult(MatchPhoneNumberActivity.class, MatchPhoneNumberActivity.createArguments(false), 0x47);
        }
        // finishUI is called right after the launch, closing this step once the bind screen has
        // been started.
        finishUI();
    }
}
