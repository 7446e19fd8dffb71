/*
 * Screen for binding a new email address. It reads whether this is a first binding from the launch
 * extras to choose its title, and keeps the submit button in step with both input fields.
 * Submitting passes the trimmed email and code to EmailBindPresenter. The input fields,
 * updateSubmitEnabled, showMailBoxPopup and the submit hook come from MatchAccountBaseActivity,
 * and setListener runs the base version before adding its own watchers.
 */
package cn.lanlavo.international.modules.account.v;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import presenter.EmailBindPresenter;
import toast.ToastUtils;
import watcher.ClearableTextWatcher;

public class MatchEmailActivity extends MatchAccountBaseActivity<EmailBindPresenter> implements MatchEmailView {

    /**
     * Builds the launch extras. The key must match the one setDataToView reads, and a missing key
     * reads as false, which gives the change title.
     */
    public static Bundle createArguments(boolean isFromAddBind) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromAddBind", isFromAddBind);
        return bundle;
    }

    @Override
    protected EmailBindPresenter createPresenter() {
        return new EmailBindPresenter(this);
    }

    /**
     * Email binding has no dialing prefix, so 0 is returned to satisfy AccountView.
     */
    @Override
    public int getCountryCode() {
        return 0;
    }

    @Override
    protected void setDataToView() {
        boolean isFromAddBind = getIntent().getBooleanExtra("isFromAddBind", false);
        if(isFromAddBind) {
            setTitle(R.string.first_bind_email);
        } else {
            setTitle(R.string.change_bind_email);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        accountEdit.addTextChangedListener(new ClearableTextWatcher((ImageView) findViewById(R.id.iv_clear_account), accountEdit) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Text that ends with '@', e.g. "name@", opens the mailbox suggestion popup. This
                // fires again after any later edit that leaves the text ending in '@'.
                if(s.length() > 0) {
                    String text = s.toString();
                    if(text.endsWith("@")) {
                        showMailBoxPopup();
                    }
                }
                // Runs after every edit, including clearing, so the submit state follows the
                // field's current text.
                updateSubmitEnabled();
            }
        });

        codeEdit.addTextChangedListener(new ClearableTextWatcher((ImageView) findViewById(R.id.iv_clear_code), codeEdit) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateSubmitEnabled();
            }
        });
    }

    @Override
    protected void submitVerification() {
        String code = codeEdit.getText().toString().trim();
        String email = accountEdit.getText().toString().trim();
        // Only the code is checked locally, and an empty code shows a toast. The email goes to the
        // presenter as typed, after trimming.
        if(TextUtils.isEmpty(code)) {
            ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.please_enter_security_code));
            return;
        }
        mvpPresenter.bindAccount(email, code);
    }
}
