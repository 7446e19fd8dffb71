/*
 * Contact screen with three tappable rows. One row asks AppUrlPresenter to load the official site;
 * the other two copy the text currently shown in the email view or the Telegram group view to the
 * clipboard. As a ValuePickListener, the activity opens a URL delivered to onValueSelected() in
 * WebViewActivity.
 */
package cn.lanlavo.international.modules.mine.v;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.webview.v.WebViewActivity;

import app.callback3.ValuePickListener;
import app.url.AppUrlPresenter;
import mvp.base.BasePresenter;

/**
 * 联系我们
 */
public class ContactUsActivity extends MvpActivity implements ValuePickListener {

    private TextView emailView;
    private TextView telegramGroupView;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Copies the text as a plain-text clip labelled "text", replacing the current primary clip. If
     * the clipboard service is missing, it shows an error toast and copies nothing.
     */
    private void copyText(String text){
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if(null == clipboardManager) {
            showToast("System Error");
            return;
        }
        ClipData mClipData = ClipData.newPlainText("text", text);
        clipboardManager.setPrimaryClip(mClipData);
        showToast(getString(R.string.copy_success));
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.contact_us);
        emailView = (TextView) findViewById(R.id.tv_email);
        telegramGroupView = (TextView) findViewById(R.id.tv_telegram_group);
    }

    @Override
    protected void setListener() {
        // Each method reference receives the clicked View as its argument, and all three handlers
        // ignore it.
        findViewById(R.id.view_lanlavo_official_website).setOnClickListener(this::openWebsiteDialog);
        findViewById(R.id.view_email).setOnClickListener(this::copyEmail);
        findViewById(R.id.view_telegram_group).setOnClickListener(this::copyTelegramGroup);
    }

    private void openWebsiteDialog(View view) {
        new AppUrlPresenter(this).loadLanlavoSite();
    }

    private void copyEmail(View view) {
        // Copies whatever the view displays at tap time, not a fixed value.
        copyText(emailView.getText().toString());
    }

    private void copyTelegramGroup(View view) {
        copyText(telegramGroupView.getText().toString());
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void onValueSelected(String typeId, String url) {
        openWebPage(url);
    }

    private void openWebPage(String url) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.lanlavo_official_website));
        bundle.putString("url", url);
        bundle.putBoolean("needBack", false);
        intent.putExtras(bundle);
        intent.setClass(mContext, WebViewActivity.class);
        startActivity(intent);
    }
}
