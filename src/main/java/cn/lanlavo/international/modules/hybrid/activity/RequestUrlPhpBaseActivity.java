/*
 * Loads a page whose url may first have to be requested. When online, loadContent asks the
 * presenter's requestAppUrl if pageUrl is empty and otherwise loads pageUrl directly. A url given
 * to onInput, the TextInputCallback method, is stored and loadContent runs again to load it.
 * Errors are flagged by onPageError and shown when the page finishes. The title bar follows page
 * titles unless titleHidden is set or shouldUsePageTitle returns false.
 */
package cn.lanlavo.international.modules.hybrid.activity;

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
import callback2.TextInputCallback;
import app.util.NetworkUtils;
import app.url2.RequestUrlPresenter;

// url 为空时先通过 presenter 请求获取，再加载页面
public abstract class RequestUrlPhpBaseActivity<V extends NormalWebView, P extends RequestUrlPresenter> extends BaseWebViewActivity<V ,P>
        implements TextInputCallback {

    private boolean errorPending = false;
    /**
     * Hides the title bar in findViewById and stops page titles from being applied to it.
     */
    private boolean titleHidden = false;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    protected CommonTitleBar titleBar;
    protected String pageUrl;


    private DialogWebChromeClient createChromeClient() {
        return new DialogWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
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
                if (title.contains("Not Found") || title.contains("404")) {
                    onPageError();
                    return;
                }
                if (titleHidden)
                    return;
                if (!shouldUsePageTitle())
                    return;
                titleBar.setTitle(title);
            }
        };
    }

    /**
     * Subclasses return false to keep the title bar's text fixed while pages load.
     */
    protected boolean shouldUsePageTitle() {
        return true;
    }

    protected abstract int getTitleResId();

    @Override
    protected int initLayout() {
        return R.layout.hybrid_activity_request_base_webview;
    }

    @Override
    protected void findViewById() {
        titleBar = (CommonTitleBar) findViewById(R.id.view_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        errorLayout = findViewById(R.id.ll_net_work_error);
        // This looks up the same view as titleBar and sets its visibility from titleHidden each
        // time views are bound.
        if (titleHidden) {
            findViewById(R.id.view_title).setVisibility(View.GONE);
        } else {
            findViewById(R.id.view_title).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setDataToView() {
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_retry).setOnClickListener(v -> onRetryClick(v));
    }

    private void onRetryClick(View v) {
        loadContent();
    }

    @Override
    public void onInput(String inputText) {
        LogUtils.debug("url-->" + inputText);
        // An empty url shows the error layout and leaves pageUrl as it was, so a retry requests
        // the url again if none was set before.
        if (TextUtils.isEmpty(inputText)) {
            showErrorPage();
            return;
        }
        pageUrl = inputText;
        loadContent();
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
        errorPending = true;
    }

    @Override
    protected void onPageLoaded(String url) {
        if (errorPending) {
            showErrorPage();
        }
        errorPending = false;
    }

    @Override
    public void showErrorPage() {
        errorLayout.setVisibility(View.VISIBLE);
        if (getTitleResId() != 0) {
            titleBar.setTitle(getViewString(getTitleResId()));
        }
    }

    @Override
    protected void initContent() {
        webView.setWebChromeClient(createChromeClient());
        loadContent();
    }

    protected void loadContent() {
        if (NetworkUtils.isConnected(this)) {
            // On the first call with no url, the url is requested; after onInput stores one, this
            // branch loads it directly, and a retry reloads it without another request.
            if (TextUtils.isEmpty(pageUrl)) {
                mvpPresenter.requestAppUrl();
            } else {
                loadPhpUrl();
            }
            return;
        }
        // Offline, neither the request nor the load happens; the retry button calls loadContent
        // again.
        showErrorPage();
    }

    protected void loadPhpUrl() {
        // The error layout from an earlier failure is hidden before loading, and applyUrlState
        // with true hides bars for matching urls.
        errorLayout.setVisibility(View.GONE);
        webView.loadUrl(pageUrl);
        applyUrlState(pageUrl, true);
    }
}
