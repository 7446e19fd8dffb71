/*
 * Hosts a WebView built in code as the fragment's whole view, turns on JavaScript and exposes one
 * bridge object whose calls are moved onto the main thread before they reach the subclass's
 * handleMessage. initView sets the view up and then loads the page through refreshUI, which
 * subclasses may call again to reload.
 */
package web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.modules.base.BaseFragment;

/**
 * A fragment showing one web page: the "url" argument with the "params" argument appended. The
 * page talks back through window.miaomiao.clickOnAndroid(type, msg), which arrives in
 * handleMessage on the main thread.
 */
public abstract class BaseWebFragment extends BaseFragment {

    protected WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        return webView;
    }

    @Override
    protected void findViewById() {
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void clickOnAndroid(final String type, final String msg) {
                // Bridge methods run on a WebView background thread, so the call is posted to the
                // view's UI thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Messages that arrive once isActivityInactivation returns true are
                        // dropped.
                        if (isActivityInactivation()) {
                            return;
                        }
                        handleMessage(type, msg);
                    }
                });
            }
        }, "miaomiao");
        refreshUI();
    }

    /**
     * Loads the page again from its arguments.
     */
    protected void refreshUI() {
        if (webView == null) {
            return;
        }
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("url");
        // With no arguments or no url nothing loads, and the view keeps its current page.
        if (url == null) {
            return;
        }
        String params = args.getString("params");
        // params is appended as is, so it must carry its own separator: url page.html with params
        // ?id=3 loads page.html?id=3.
        webView.loadUrl(params == null ? url : url + params);
    }

    protected abstract void handleMessage(String type, String message);
}
