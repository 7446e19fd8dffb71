/*
 * Shows the url from the "url" extra in a NormalWebView with a progress bar, title bar and retry
 * layout, and no presenter. initData reads the url and title, then initContent installs the
 * progress chrome client and calls loadUrlContent. Load errors and 404-like page titles set
 * pageError, and the error layout appears when that page finishes loading. The retry button runs
 * loadUrlContent again with the same url. A title passed in the extras takes precedence over the
 * page's own title.
 */
package cn.lanlavo.international.modules.hybrid.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.webdialog.DialogWebChromeClient;
import cn.lanlavo.international.R;
import cn.lanlavo.international.hybrid.webview.NormalWebView;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.titlebar.CommonTitleBar;
import mvp.base.BasePresenter;
import app.util.NetworkUtils;

public class NormalWebViewActivity extends BaseWebViewActivity<NormalWebView, BasePresenter> {

    protected String pageUrl;
    private String pageTitleArg;


    private LinearLayout errorLayout;
    private ProgressBar progressBar;
    protected CommonTitleBar titleBar;

    private boolean pageError = false;

    public static Bundle createUrlArgs(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        return args;
    }

    public static Bundle createTitledUrlArgs(String title, String url) {
        Bundle bundle = createUrlArgs(url);
        bundle.putString("title", title);
        return bundle;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.hybrid_activity_normal_webview;
    }


    @Override
    protected void initData() {
        pageTitleArg = getIntent().getStringExtra("title");
        pageUrl = getIntent().getStringExtra("url");
    }

    /**
     * 0 keeps the current title when the error layout shows; a subclass can return a string
     * resource to use instead.
     */
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void findViewById() {
        titleBar = (CommonTitleBar) findViewById(R.id.view_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        errorLayout = findViewById(R.id.ll_net_work_error);
    }

    @Override
    protected void setDataToView() {
        if (!TextUtils.isEmpty(pageTitleArg)) {
            titleBar.setTitle(pageTitleArg);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_retry).setOnClickListener(v -> onRetryClick(v));
    }

    private void onRetryClick(View v) {
        loadUrlContent();
    }

    @Override
    protected int getWebViewId() {
        return R.id.nwv_web_view;
    }

    @Override
    protected int getTitleViewId() {
        return R.id.view_title;
    }

    @Override
    protected void onPageError() {
        pageError = true;
    }

    @Override
    protected void onPageLoaded(String url) {
        // The flag is cleared after every finished load, so one failure shows the error layout
        // once; the layout itself is hidden again only by loadUrlContent when the network is
        // connected.
        if (pageError) {
            showErrorPage();
        }
        pageError = false;
    }

    @Override
    public void showErrorPage() {
        errorLayout.setVisibility(View.VISIBLE);
        int titleResId = getTitleResId();
        if (titleResId != 0) {
            titleBar.setTitle(getViewString(titleResId));
        }
    }

    @Override
    protected void initContent() {
        webView.setWebChromeClient(createChromeClient());
        LogUtils.debug("NormalWebViewActivity==loadWebView===>" + pageUrl);
        loadUrlContent();
    }

    protected void loadUrlContent() {
        // An empty url shows the error layout and returns before applyUrlState, so neither bar is
        // hidden.
        if (TextUtils.isEmpty(pageUrl)) {
            showErrorPage();
            return;
        }
        if (NetworkUtils.isConnected(this)) {
            errorLayout.setVisibility(View.GONE);
            webView.loadUrl(pageUrl);
        } else {
            showErrorPage();
        }
        // Runs whether the load started or the offline error layout was shown, passing true so a
        // hidden-status url hides both the status bar and the title.
        applyUrlState(pageUrl, true);
    }

    private DialogWebChromeClient createChromeClient() {
        return new ProgressChromeClient();
    }

    protected class ProgressChromeClient extends DialogWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 hides the bar; any other value, such as 40, shows it filled to 40.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A page title containing "Not Found" or "404" flags an error instead of being shown,
            // so the error layout appears when that load finishes.
            if (title.contains("Not Found") || title.contains("404")) {
                onPageError();
                return;
            }
            // A non-empty title from the extras keeps precedence over page titles.
            if (!TextUtils.isEmpty(pageTitleArg))
                return;
            titleBar.setTitle(title);
        }
    }
}
