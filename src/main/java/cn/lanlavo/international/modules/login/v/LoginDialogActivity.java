/*
 * Gate activity driven by BaseActivity's hooks: initLayout supplies the ok/cancel layout, initData
 * decides whether to skip the question, and setListener wires both buttons. The ok path and the
 * skip path meet in openLogin. onActivityResult turns LoginActivity's answer into this screen's
 * result before finishUI closes it. onDestroy also touches LoginManager2.loginDialogShown, a
 * static flag shared with other code.
 */
package cn.lanlavo.international.modules.login.v;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseActivity;
import login.manager.LoginManager2;

/**
 * Sign-in gate shown over the current screen. With "needShowDialog" (the default) it asks first
 * and can be cancelled; without it the sign-in screen opens at once. Finishes with RESULT_OK when
 * the user signed in, RESULT_CANCELED otherwise.
 */
public class LoginDialogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used only to recognise LoginActivity's answer in onActivityResult; results for any other
     * request code are ignored here.
     */
    private static final int REQUEST_LOGIN = 1089;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_login_dialog;
    }

    @Override
    protected void initData() {
        // The default is true, so only an explicit false skips the question. The dialog layout is
        // still inflated, and the login screen opens over it at once.
        if (!getIntent().getBooleanExtra("needShowDialog", true)) {
            openLogin();
        }
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_login_dialog_ok).setOnClickListener(this);
        findViewById(R.id.tv_login_dialog_cancel).setOnClickListener(this);
    }

    @Override
    protected void setDataToView() {
    }

    private void openLogin() {
        startActivityForResult(LoginActivity.class, null, REQUEST_LOGIN);
    }

    @Override
    public void onClick(View v) {
        // Only ok and cancel get this listener, so every other click is the cancel button.
        if (v.getId() == R.id.tv_login_dialog_ok) {
            openLogin();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finishUI();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed, so the next screen that needs an account may open the dialog again.
        LoginManager2.loginDialogShown = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            // Any answer except RESULT_OK maps to RESULT_CANCELED, including the user backing out
            // of LoginActivity, so callers see only the two outcomes.
            setResult(resultCode == Activity.RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            finishUI();
        }
    }
}
