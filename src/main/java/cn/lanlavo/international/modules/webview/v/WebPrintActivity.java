/*
 * The webView field is created and set up in findViewById and setListener and is read by every
 * later method, so setDataToView relies on those running first. Tapping the print icon only asks
 * WebPrintPermissions for the location permission. The system's answer comes back through
 * onRequestPermissionsResult, which passes it on, and the package-private
 * onLocationPermissionGranted and onLocationPermissionDenied carry out either outcome. Back
 * presses walk the WebView's own page history before the screen closes.
 */
package cn.lanlavo.international.modules.webview.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import api.service.AppUrlApi;
import app.config3.AppConstants;
import app.network.JsonResponseSubscriber;
import app.util.ToastUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.GetAppUrlRequest;
import cn.lanlavo.international.api.result.GetAppUrlResult;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import mvp.base.BasePresenter;

/**
 * Web page printing: shows the page passed as "url" (without one, the web print start page the
 * server names) in a WebView. The print button, once the location permission is granted
 * (WebPrintPermissions), captures the page and opens its print preview (WebPrintPreviewActivity).
 */
public class WebPrintActivity extends WebBaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_web_print;
    }

    @Override
    protected void findViewById() {
        webView = findViewById(R.id.web_view);
        // Scripts are switched on before any loadUrl in setDataToView, so the first page already
        // runs with them.
        webView.getSettings().setJavaScriptEnabled(true);
        ImageView printView = findViewById(R.id.iv_complete);
        // The title bar's iv_complete view is reused as the print button: its icon and visibility
        // are set here and its click handler in setListener.
        printView.setImageResource(R.drawable.nav_print);
        printView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_complete).setOnClickListener(this);
        // With a plain WebViewClient set, links open inside this WebView instead of an outside
        // browser, which is what gives onBackPressed a history to walk.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        setTitle(R.string.web_print);
    }

    @Override
    protected void setDataToView() {
        // A url passed in always wins, and the server is asked for the start page only when none
        // was passed or it is empty.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            return;
        }
        AppUrlApi.getWebPrintUrl(new GetAppUrlRequest(), new JsonResponseSubscriber<GetAppUrlResult>() {
            @Override
            public void onSuccess(GetAppUrlResult model) {
                // The answer may arrive after the screen has closed; in that case, or with no
                // usable url, the page simply stays blank.
                if (isActivityInactivation() || model == null || TextUtils.isEmpty(model.url)) {
                    return;
                }
                webView.loadUrl(model.url);
            }
        });
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Each back press goes one page back, and the screen only closes once there is no earlier
        // page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_complete) {
            WebPrintPermissions.requestLocationPermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // WebPrintPermissions receives the request code and results so it can tell its own request
        // from others and pick the granted or denied path.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WebPrintPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The page as shown goes to the preview through AppConstants.previewBitmap, its address as
     * "PRINT_URL".
     */
    void onLocationPermissionGranted() {
        // A null capture is treated as a page too long to turn into one bitmap, so the user is
        // told so and no preview opens.
        Bitmap bitmap = ViewBitmapUtils.captureView(webView);
        if (bitmap == null) {
            ToastUtils.showText(mContext, getString(R.string.too_long_to_print));
            return;
        }
        // The bitmap travels through a static field because a page-sized bitmap is too large for
        // an Intent's extras.
        AppConstants.previewBitmap = bitmap;
        Bundle args = new Bundle();
        // getUrl is the page shown now, which after link navigation can differ from the url the
        // screen was opened with.
        args.putString("PRINT_URL", webView.getUrl());
        startActivity(WebPrintPreviewActivity.class, args);
    }

    void onLocationPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }
}
