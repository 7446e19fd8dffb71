/*
 * Hosts a web view inside an MVP activity and wires it to native code. initUI first looks up the
 * web view by the subclass's id. It installs a client that reports finished loads to onPageLoaded
 * and errors to onPageError, and registers a bridge object for JavaScript under the name
 * "LanlavoNative". The bridge calls back into the WebViewContract methods here to close the page,
 * open pages, go back or report payment. A page opened with request code 1003 can return a url
 * that is handed back to the web view. onDestroy releases the bridge before destroying the web
 * view.
 */
package cn.lanlavo.international.modules.hybrid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import app.webbridge.WebViewBridge;
import bridge.NativeCallback;
import cn.lanlavo.international.R;
import cn.lanlavo.international.hybrid.webview.BaseWebView;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.pay.event.PayResultEvent;
import cn.lanlavo.international.utils.LogUtils;
import contract.WebViewContract;
import org.greenrobot.eventbus.Subscribe;
import mvp.base.BasePresenter;
import payment.PaymentWebUtils;
import app.hybrid2.HybridPageRouter;
import urlcheck.UrlChecker;
import webhandler.WebMessageHandler;
import web.bridge.WebBackUrl;

import com.lanlavo.libhybrid.common.model.request.PaymentModel;
import com.lanlavo.libhybrid.common.model.request.SetMobileStatusBarModel;
import com.lanlavo.libhybrid.common.model.request.YouzanCouponModel;
import com.lanlavo.miao.lib_hybrid.m.OpenWebPageResponseModel;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseWebViewActivity<V extends BaseWebView, P extends BasePresenter> extends MvpActivity<P> implements WebViewContract {

    protected V webView;
    private View titleView;
    private WebViewBridge jsBridge;
    private boolean awaitingPayResult = false;
    private HashMap<String, NativeCallback<Object>> mapCallback = new HashMap<>();

    protected abstract int getWebViewId();

    protected abstract int getTitleViewId();

    protected abstract void onPageLoaded(String url);

    protected abstract void onPageError();

    /**
     * Only the four-argument onReceivedError overload calls onPageError; the request-based
     * overload just defers to super, so subclasses see errors only through the first one.
     */
    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, which is where subclasses show an error layout
                // that onPageError flagged earlier in the same load.
                onPageLoaded(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                onPageError();
            }
        };
    }


    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void openNormalPage(String url, String title) {
        // Request code 1003 lets onActivityResult pick up the url the child returns; the title and
        // url travel as the "title" and "url" extras that NormalWebViewActivity reads in initData.
        startActivityForResult(NormalWebViewActivity.class, NormalWebViewActivity.createTitledUrlArgs(title, url), 1003);
    }

    @Override
    public void openUrl(String url) {

    }

    @Override
    public void setPageTitle(String title) {
        BaseWebViewActivity.this.setTitle(title);
    }

    @Override
    public void showErrorPage() {

    }

    @Override
    public void setStatusBarMode(SetMobileStatusBarModel statusBarModel) {

    }

    @Override
    public void onImageReady(Bitmap bitmap, NativeCallback<Object> callback) {

    }

    @Override
    public void onPaymentResult(PaymentModel paymentModel) {
        // Only a null model is reported back to the page, as failure code 3; a non-null model
        // leaves the web view untouched here.
        if (null == paymentModel) {
            PaymentWebUtils.notifyPaymentFailed(webView, 3);
        }
    }

    @Override
    protected void initUI() {
        // initWebView runs first so webView and jsBridge are already set when initContent, which
        // loads content into webView, runs at the end.
        initWebView();
        super.initUI();
        int titleViewId = getTitleViewId();
        // An id of 0 means there is no title view, leaving titleView null, which hideTitleView
        // tolerates.
        if (titleViewId != 0) {
            titleView = findViewById(titleViewId);
        }
        initContent();
    }

    private void hideStatusBar() {
        View statusBar = findViewById(R.id.view_top_status_bar);
        if (statusBar != null) {
            statusBar.setVisibility(View.GONE);
        }
        hideTitleView();
    }

    private void hideTitleView() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    private void initWebView() {
        webView = findViewById(getWebViewId());
        webView.setWebViewClient(createWebViewClient());
        // createJsBridge runs after webView is assigned because the default bridge is built around
        // it; subclasses can override it to supply their own bridge.
        jsBridge = createJsBridge();
        webView.addJavascriptInterface(jsBridge, "LanlavoNative");
    }

    /**
     * A hidden-status url takes precedence and returns without checking the hidden-title rule,
     * hiding status bar and title only when hidStatus is true; otherwise a hidden-title url hides
     * just the title view. A url matching both checks with hidStatus false changes nothing.
     */
    protected void applyUrlState(String url, boolean hidStatus) {
        if (UrlChecker.isHiddenStatusUrl(url)) {
            if (hidStatus)
                hideStatusBar();
            return;
        }

        if (UrlChecker.isHiddenTitleUrl(url)) {
            hideTitleView();
            return;
        }
    }

    protected WebViewBridge createJsBridge() {
        return new WebMessageHandler(webView, this);
    }

    protected abstract void initContent();

    @Override
    public void onClose() {
        finishUI();
    }

    @Override
    public void onYouzanCoupon(YouzanCouponModel model) {
        String url = model.getUrl();
        openUrl(url);
    }


    @Override
    public void onBackRequested() {
        // Back walks the web history first and finishes the activity only when there is no earlier
        // page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finishUI();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1003:
                if (resultCode == RESULT_OK) {
                    // data must be non-null whenever the result is RESULT_OK, since its "url"
                    // extra is read without a check and passed to the page through WebBackUrl.
                    String url = data.getStringExtra("url");
                    WebBackUrl.sendBackUrl(webView, url);
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // The bridge is released before the web view is destroyed, and super.onDestroy runs last.
        if (jsBridge != null) {
            jsBridge.release();
        }
        if (webView != null) {
            webView.destroyWebView();
        }
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PayResultEvent event) {
        LogUtils.info("onPayResultEvent");
        // The flag is cleared before sending, so a second event for the same wait is ignored; the
        // MAIN thread mode keeps the web view call on the UI thread.
        if (event != null && this.awaitingPayResult) {
            this.awaitingPayResult = false;
            PaymentWebUtils.sendPaymentResult(webView, event);
        }
    }

    @Override
    protected void onRefreshUserAccount() {
        super.onRefreshUserAccount();
        // Cookies are synced before the reload so the reloaded page sees the refreshed account.
        webView.syncCookies();
        webView.reload();
    }

    @Override
    public void onOpenWebPage(OpenWebPageResponseModel openPageResponseModel) {
        HybridPageRouter.route(this, openPageResponseModel);
    }
}
