/*
 * Collects an account, runs a captcha shown in a WebView, then hands the account on to a
 * verification-code screen. Tapping next passes the account to the presenter's checkAccount. When
 * showLoading is invoked, it loads a bundled page whose script reports back through a JavaScript
 * bridge, and a passed captcha sends the account, randstr and ticket to sendCheckCode. showResult
 * opens AVerifyCodeActivity, and onActivityResult closes this screen when result 49 or 50 comes
 * back with data. regType 1, read from the launching intent, adds a remind-later exit that lands
 * on MainActivity.
 */
package cn.lanlavo.international.modules.login.v;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.login.m.CaptchaModel;
import cn.lanlavo.international.modules.main.v.MainActivity;
import cn.lanlavo.international.utils.JsonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import keyboard.KeyboardUtils;
import popup.MailBoxPopup;
import app.util.ToastUtils;
import account.verify.ForgotPasswordPresenter;
import ui.print.view.PrintBaseView;
import watcher.ClearableTextWatcher;

public class AForgotPwdActivity extends MvpActivity<ForgotPasswordPresenter> implements PrintBaseView, View.OnClickListener {

    private TextView remindLaterView;
    private EditText accountInput;
    private TextView nextStepView;
    private WebView webView;
    private WebSettings webSettings;
    /**
     * @ 邮箱下拉框
     */
    private MailBoxPopup mailBoxPopup;
    /**
     * Read from the reg_type extra and defaults to 0. Value 1 shows remind-later, hides back and
     * makes finishUI open MainActivity; the value is also passed on to the next screen.
     */
    private int regType;

    @Override
    public void postRunnable(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void showLoading() {
        // Reloads the captcha page on every call and makes the WebView visible.
        webView.loadUrl("file:///android_asset/webview/index.html");
        webView.setVisibility(View.VISIBLE);
    }


    @Override
    protected ForgotPasswordPresenter createPresenter() {
        return new ForgotPasswordPresenter(this);
    }

    @Override
    public void showResult(String name, int accountStyle, int countryNumber) {
        // AInputPwdActivity reads extras under these same key names.
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("reg_type", regType);
        dataBundle.putString("BINDING_ACCOUNT", name);
        dataBundle.putInt("BINDING_ACCOUNT_STYLE", accountStyle);
        dataBundle.putInt("COUNTRY_NUM", countryNumber);
        startActivityForResult(AVerifyCodeActivity.class, dataBundle, 0);
    }

    @Override
    protected void findViewById() {
        remindLaterView = (TextView) findViewById(R.id.tv_remind_later);
        accountInput = (EditText) findViewById(R.id.edt_account);
        nextStepView = (TextView) findViewById(R.id.tv_next_step);
        webView = (WebView) findViewById(R.id.webview);
        // The bridge must be registered before the page loads, because a JavaScript interface
        // added later only appears after the next load.
        setupCaptchaWebView(webView);
        // Depends on initData having already read regType; with 0, both views keep their layout
        // visibility.
        if (regType == 1) {
            remindLaterView.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_back).setVisibility(View.GONE);
        }

    }

    @Override
    public void finishUI() {
        KeyboardUtils.hideSoftInput(mContext);
        if (regType == 1) {
            // In mode 1 the user moves on to MainActivity instead of returning to the caller, and
            // the transition animation is turned off below.
            startActivity(MainActivity.class);
        }
        finish();
        if (regType == 1) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        // Without extras regType stays 0, and a missing key also reads as 0.
        if (extras != null)
            regType = extras.getInt("reg_type");
    }

    @Override
    public void showError(int code, String errorMsg) {
        // Posted to the UI thread so errors can be reported from any thread.
        runOnUiThread(() -> showToast(errorMsg));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 49 passes the returned intent to this screen's caller before closing, and 50 closes
        // without setting a result. Both are ignored when data is null. AInputPwdActivity sets 49
        // from hideLoading and showEmpty, and 50 from remind-later.
        switch (resultCode) {
            case 49:
                if (data != null) {
                    setResult(resultCode, data);
                    finishUI();

                }
                break;
            case 50:
                if (data != null)
                    finishUI();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void setListener() {
        // Remind-later skips verification and goes straight through finishUI.
        remindLaterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishUI();
            }
        });

        accountInput.addTextChangedListener(new ClearableTextWatcher((ImageView) findViewById(R.id.iv_clear_account), accountInput) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Next is enabled only while there is text. A trailing @, as in "name@", opens the
                // mailbox suggestion list.
                nextStepView.setEnabled(s.length() > 0);
                /**显示切换邮箱的弹出框*/
                if (s.length() > 0 && s.toString().endsWith("@")) {
                    showMailBoxPopup();
                }
            }
        });

        nextStepView.setOnClickListener(this);

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_a_forgot_pwd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_step:
                submitAccount(accountInput.getText().toString());
                break;
        }
    }

    private void submitAccount(String account) {
        // Does nothing if no presenter is attached.
        if (mvpPresenter != null) {
            mvpPresenter.checkAccount(account);
        }
    }

    private void dismissMailBoxPopup() {
        if (mailBoxPopup != null && mailBoxPopup.isShowing()) {
            mailBoxPopup.dismiss();
        }
    }

    private void setupCaptchaWebView(WebView webView) {
        webSettings = webView.getSettings();

        // The captcha page and the bridge both need JavaScript enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webview中缓存

        // Keeps any URL the page navigates to inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // A local class, so its methods can reach the activity's fields and the webView parameter.
        class CaptchaBridge {

            @JavascriptInterface
            public void getData(String data) {
                CaptchaModel captchaModel = JsonUtils.fromJson2(data, CaptchaModel.class);
                // A null parse result is ignored, leaving the WebView as it is.
                if (captchaModel != null) {
                    // Ret 2 only hides the page, and ret 0 hides it and submits. Any other code
                    // leaves the captcha showing.
                    if (captchaModel.getRet() == 2) {
                        /**隐藏WebView*/
                        postRunnable(() -> webView.setVisibility(View.GONE));
                    } else if (captchaModel.getRet() == 0) {
                        postRunnable(() -> showCaptchaResult(webView,captchaModel));
                    }

                }
            }

            private void showCaptchaResult(WebView webView,CaptchaModel captchaModel) {
                webView.setVisibility(View.GONE);
                // Reads the account field at submit time, so any edit made while the captcha was
                // open is what gets sent.
                submitCaptcha(accountInput.getText().toString(), captchaModel.getRandstr(), captchaModel.getTicket());
            }
        }
        webView.addJavascriptInterface(new CaptchaBridge(), "jsBridge");
    }

    private void submitCaptcha(String account, String randstr, String ticket) {
        if (mvpPresenter != null)
            mvpPresenter.sendCheckCode(account, randstr, ticket);
    }

    public void showToast(String msg) {
        ToastUtils.showText(this, msg);
    }

    private void showMailBoxPopup() {
        // Created once on first use and then reused, so the click listener is attached only once.
        if (mailBoxPopup == null) {
            mailBoxPopup = MailBoxPopup.create(this, R.array.mail_box_name_array);
            mailBoxPopup.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    String item = mailBoxPopup.getItem(position);
                    // Appends the chosen entry after the typed text, so "name@" plus an entry
                    // gives "name@" followed by that entry. The append runs the text watcher
                    // again.
                    accountInput.append(item);
                    dismissMailBoxPopup();
                }
            });
        }
        mailBoxPopup.show(accountInput);
    }
}
