/*
 * Configures a WebView once per construction: initEnvironment turns cookies on first, then
 * JavaScript, DOM storage and database storage are enabled, and configureSettings runs last so a
 * subclass's changes override these defaults. The other methods run scripts on the UI thread,
 * write cookies out and tear the view down.
 */
package com.lanlavo.libhybrid.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView for the app's hybrid pages: JavaScript and DOM storage on, cookies accepted. Subclasses
 * adjust the environment and settings through the hooks, which run once while constructing.
 */
public class HybridWebView extends WebView {

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        // Both hooks run from the constructor, before a subclass's own fields are initialised, so
        // overrides must not rely on those fields.
        initEnvironment(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        configureSettings(context, settings);
    }

    protected void initEnvironment(Context context) {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    protected void configureSettings(Context context, WebSettings settings) {
    }

    protected String getDatabasePath() {
        // getDir creates the app-private directory if it is missing.
        return getContext().getDir("webview_database", Context.MODE_PRIVATE).getPath();
    }

    /**
     * The domains whose pages the app trusts; subclasses add to the returned (mutable) list.
     */
    protected List<String> getDomainUrl() {
        // A new list on each call, so a subclass can add to the result of super without changing
        // later calls.
        return new ArrayList<>();
    }

    /**
     * Runs a script in the page on the UI thread, e.g. "javascript:stick()".
     */
    public void loadJavascript(final String script) {
        // post queues the call on the view's UI thread, so any thread may call this; the result is
        // dropped because no callback is given.
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    public void syncCookies() {
        // Writes cookies held in memory to persistent storage.
        CookieManager.getInstance().flush();
    }

    public void destroyWebView() {
        // Loading stops and child views are removed before destroy; the view must not be used
        // afterwards.
        stopLoading();
        removeAllViews();
        destroy();
    }
}
