/*
 * Runs the account-binding screen: a two-page pager of binding fragments, with page 0 for email
 * and page 1 for phone, plus matching tabs, a captcha web page and an agreement line built from
 * the protocol list. A fragment's bind request stores the account and asks the presenter to check
 * it. The captcha page reports back through the jsBridge object, and a pass sends the stored
 * account and the captcha values to the presenter. currentMode is set on each page change and
 * picks both the fragment that receives errors and the account type that is sent. showResult opens
 * the verification-code screen, and the result codes that come back decide whether this screen
 * closes and what it returns.
 */
package cn.lanlavo.international.modules.login.v;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import account.verify.CheckAccountPresenter;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.login.m.CaptchaModel;
import cn.lanlavo.international.modules.main.m.UserProtocolModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import app.text.link.AgreementLinkSpan;
import link.AgreementLinkifier;
import cn.lanlavo.international.utils.LogUtils;
import ui.print.view.PrintTaskView;
import keyboard.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class ARegisterActivity extends MvpActivity<CheckAccountPresenter> implements PrintTaskView, BindAccountFragment.BindAccountListener {

    private TextView phoneTab;
    private TextView emailTab;
    private TextView remindLaterView, agreementView;
    private ViewPager viewPager;
    private BindAccountFragment phoneFragment;
    private BindAccountFragment emailFragment;
    private TextView titleView;
    /**
     * Read from the reg_type extra in initData. A value of 1 hides the back button and lets page
     * changes retitle the screen, and 0 picks the registration wording for the agreement line.
     */
    private int regType;
    // 0 = phone, 1 = email
    private int currentMode = 1;
    /**
     * Account from the last bind request. The captcha callback sends this field, so it must be set
     * before the captcha page reports a pass.
     */
    private String account;
    private WebView webView;
    private WebSettings webSettings;

    @Override
    protected int initLayout() {
        return R.layout.activity_a_register;
    }

    @Override
    protected CheckAccountPresenter createPresenter() {
        return new CheckAccountPresenter(this);
    }

    @Override
    protected void findViewById() {
        phoneTab = (TextView) findViewById(R.id.tv_bind_phone);
        emailTab = (TextView) findViewById(R.id.tv_bind_email);
        remindLaterView = (TextView) findViewById(R.id.tv_remind_later);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        titleView = (TextView) findViewById(R.id.tv_top_title);
        webView = (WebView) findViewById(R.id.webview);
        // The web view is configured as soon as it is found, so its settings and bridge are in
        // place before showLoading loads the page.
        initCaptchaWebView(webView);
        agreementView = (TextView) findViewById(R.id.tv_user_agreement);

        // titleView is assigned above; setTitle writes into it, so this check must stay after that
        // lookup.
        if (regType == 1) {
            findViewById(R.id.iv_back).setVisibility(View.GONE);
            setTitle(R.string.bind_email);
        }

    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            regType = extras.getInt("reg_type");
        }
    }

    @Override
    protected void setDataToView() {
        emailTab.setSelected(true);

        // Pages are ordered email at 0 and phone at 1, the reverse of currentMode's numbering.
        // Each position is also stored as BINDING_ACCOUNT_STYLE so that onAttachFragment can tell
        // restored pages apart.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                /** 0 email
                 * 1 phone number
                 */
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                LogUtils.debug("position = " + position);
                Bundle bundle = new Bundle();
                // getCount returns 2, so only positions 0 and 1 reach this switch.
                switch (position) {
                    case 0://邮箱
                        // The fragment fields are set when the adapter creates a page or a saved
                        // page is attached, so showError can reach a null field if that page was
                        // never built.
                        emailFragment = new BindAccountFragment();
                        bundle.putInt("reg_type", regType);
                        bundle.putInt("BINDING_ACCOUNT_STYLE", position);
                        emailFragment.setArguments(bundle);
                        return emailFragment;
                    case 1://手机
                        phoneFragment = new BindAccountFragment();
                        bundle.putInt("reg_type", regType);
                        bundle.putInt("BINDING_ACCOUNT_STYLE", position);
                        phoneFragment.setArguments(bundle);
                        return phoneFragment;
                    default:
                        return null;
                }
            }
        });
        // The protocol list comes back through onUserProtocolLoaded, which fills the agreement text.
        mvpPresenter.requestProtocols();

    }

    @Override
    protected void setListener() {
        // Tab clicks only move the pager. currentMode and the title change in onPageSelected,
        // which handles both clicks and swipes.
        phoneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneTab.setSelected(true);
                emailTab.setSelected(false);
                viewPager.setCurrentItem(1);
            }
        });

        emailTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailTab.setSelected(true);
                phoneTab.setSelected(false);
                viewPager.setCurrentItem(0);
            }
        });

        remindLaterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK with no data intent, unlike onLoginRequested, which returns
                // the account.
                setResult(Activity.RESULT_OK);
                finishUI();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 1://手机
                        // The title view is only shown and filled when regType is 1; other types
                        // leave it untouched.
                        if (regType == 1) {
                            setTitle(R.string.bind_phone_number);
                        }
                        phoneTab.setSelected(true);
                        emailTab.setSelected(false);
                        // Page 1 maps to mode 0, so showError and onBindRequested then target the
                        // phone fragment and send 0 as the account type.
                        currentMode = 0;
                        break;
                    case 0://邮箱
                        if (regType == 1) {
                            setTitle(R.string.bind_email);
                        }
                        phoneTab.setSelected(false);
                        emailTab.setSelected(true);
                        currentMode = 1;
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @Override
    public void showLoading() {
        // Reloads the bundled page from the app assets on every call and then shows the view;
        // getData below receives what the page posts through jsBridge.
        webView.loadUrl("file:///android_asset/webview/index.html");
        webView.setVisibility(View.VISIBLE);
    }


    private void initCaptchaWebView(WebView webview) {
        webSettings = webview.getSettings();
        // JavaScript must be on for the page and for the jsBridge object added below. The cache is
        // skipped, so each load reads the page again.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void getData(String data) {
                CaptchaModel captchaModel = JsonUtils.fromJson2(data, CaptchaModel.class);
                // Input that does not parse to a model, and any ret other than 2 or 0, is ignored
                // and leaves the web view showing. ret 2 only hides the view. ret 0 hides it and
                // submits the stored account with the getRandstr and getTicket values.
                if (captchaModel != null) {
                    if (captchaModel.getRet() == 2) {
                        runOnUiThread(() -> {
                            webview.setVisibility(View.GONE);
                        });
                        return;
                    }
                    if (captchaModel.getRet() == 0) {
                        runOnUiThread(() -> {
                            webview.setVisibility(View.GONE);
                            submitCaptchaResult(account, captchaModel.getRandstr(), captchaModel.getTicket());
                        });
                        return;
                    }
                }
            }
        }, "jsBridge");

    }

    private void submitCaptchaResult(String account, String randStr, String ticket) {
        // With no presenter, the captcha result is dropped without any message.
        if (mvpPresenter != null) {
            mvpPresenter.sendCheckCode(account, randStr, ticket);
        }
    }

    @Override
    public void showError(int code, String error) {
        // Mode 0 is the phone page and 1 the email page; any other value does nothing.
        switch (currentMode) {
            case 0:
                phoneFragment.handleBindError(code, error);
                break;
            case 1:
                emailFragment.handleBindError(code, error);
                break;
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Pages restored after recreation are not built again by the adapter, so keep them here.
        if (fragment instanceof BindAccountFragment && fragment.getArguments() != null) {
            // With the default of -1, a fragment lacking the style argument matches neither page
            // and is skipped.
            int style = fragment.getArguments().getInt("BINDING_ACCOUNT_STYLE", -1);
            if (style == 0) {
                emailFragment = (BindAccountFragment) fragment;
            } else if (style == 1) {
                phoneFragment = (BindAccountFragment) fragment;
            }
        }
    }

    @Override
    public void showResult(String account, int accountType, int countryNum) {
        Bundle bundle = new Bundle();
        bundle.putInt("reg_type", regType);
        bundle.putString("BINDING_ACCOUNT", account);
        bundle.putInt("BINDING_ACCOUNT_STYLE", accountType);
        bundle.putInt("COUNTRY_NUM", countryNum);
        startActivityForResult(AVerifyCodeActivity.class, bundle, 0);
    }

    @Override
    public void setTitle(int title) {
        // The view is made visible on each call, so the first setTitle is what reveals the title.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    /**
     * Shows the protocol hint the server sent with the protocols in the protocol dialog; when
     * closeOnDecline is set, declining closes the screen. Nothing shows without a hint or
     * protocols.
     */
    private void showProtocolDialog(List<UserProtocolModel> list, final boolean closeOnDecline) {
        String hint = PreferenceUtils.getUserProtocolHint();
        if (list == null || list.isEmpty() || TextUtils.isEmpty(hint)) {
            return;
        }
        DialogUtils.showProtocolDialog(mContext, getString(R.string.user_agreement), hint, new DialogUtils.DialogListener() {
            @Override
            public void onYesBtnClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNoBtnClick(Dialog dialog) {
                dialog.dismiss();
                // onUserProtocolLoaded passes true, so a decline ends the screen through finishUI
                // without setting a result, leaving the caller the default cancelled result.
                if (closeOnDecline) {
                    finishUI();
                }
            }
        });
    }

    /**
     * Writes the accept-terms message followed by each protocol's title; a tap on a title shows
     * that protocol's text.
     */
    private void displayAgreement(TextView view, List<UserProtocolModel> list, int messageId) {
        // With a message M and the titles T1, an empty title and T2, the text becomes "M T1, T2".
        // The first title follows a space and later ones a comma, and an empty title adds neither
        // text nor a link.
        StringBuilder text = new StringBuilder(getString(messageId));
        List<AgreementLinkSpan> spans = new ArrayList<>();
        if (list != null) {
            for (final UserProtocolModel protocol : list) {
                if (TextUtils.isEmpty(protocol.getTitle())) {
                    continue;
                }
                text.append(spans.isEmpty() ? " " : ", ").append(protocol.getTitle());
                spans.add(new AgreementLinkSpan(protocol.getTitle()).setListener(new AgreementLinkSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String link) {
                        // Each link opens its own protocol's title and text, captured from the
                        // loop variable.
                        DialogUtils.showProtocolDialog(mContext, protocol.getTitle(), protocol.getTxtContent(), new DialogUtils.DialogListener() {
                            @Override
                            public void onYesBtnClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }));
            }
        }
        // The spans are applied after setText, because setting plain text afterwards would replace
        // them.
        view.setText(text.toString());
        AgreementLinkifier.into(view).withSpans(spans).apply();
    }

    @Override
    public void onUserProtocolLoaded(List<UserProtocolModel> list) {
        // Both steps use the same list. The agreement line is rebuilt even when the list is null
        // or empty, and then it holds only the message.
        showProtocolDialog(list, true);
        // regType 0 gets the registration message; every other value gets the login message.
        int messageId = regType == 0 ? R.string.reg_means_accept_terms : R.string.login_means_accept_terms;
        displayAgreement(agreementView, list, messageId);
    }

    @Override
    public void onLoginRequested(String accountOrEmail) {
        // The launching intent is reused, so the result carries its original extras plus ACCOUNT.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("ACCOUNT", accountOrEmail);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finishUI();
    }

    @Override
    public void onBindRequested(int countryNumber, String accountNumber) {
        // The country code and account type reach the presenter before checkAccount runs;
        // currentMode supplies the type, 0 for the phone page and 1 for the email page.
        if (mvpPresenter != null) {
            mvpPresenter.setCountryNumber(countryNumber);
            mvpPresenter.setAccountType(currentMode);
            account = accountNumber;
            requestRegisterCode(accountNumber);
        }
    }

    private void requestRegisterCode(String accountNumber) {
        if (mvpPresenter != null) {
            mvpPresenter.checkAccount(accountNumber);
        }
    }

    @Override
    public void finishUI() {
        // Hides the keyboard before finishing and replaces the exit animation with a fade-out.
        KeyboardUtils.hideKeyboard(mContext);
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode. 49 with data is passed up unchanged and closes
        // this screen. 50 with data, which AVerifyCodeActivity.finishWithAccount sets, closes it
        // without setting a result here. A null data intent leaves the screen open.
        switch (resultCode) {
            case 49:
                if (data != null) {
                    setResult(resultCode, data);
                    finishUI();
                }
                break;
            case 50:
                if (data != null) {
                    finishUI();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
