/*
 * Gets the page url from RequestUrlPresenter using a key and a parameter string carried as the
 * intent extras "CommonKey" and "ParamsStr", which createBundle writes. The base class then loads
 * the url once it arrives.
 */
package cn.lanlavo.international.modules.hybrid.activity;

import android.os.Bundle;

import cn.lanlavo.international.hybrid.webview.NormalWebView;
import callback2.TextInputCallback;
import app.url2.RequestUrlPresenter;

// 通过 key 与参数请求 url 后再加载的页面
public class CommonRequestUrlPhpActivity extends RequestUrlPhpBaseActivity<NormalWebView, RequestUrlPresenter<TextInputCallback>> {

    @Override
    protected RequestUrlPresenter<TextInputCallback> createPresenter() {
        String commonKey = getIntent().getStringExtra("CommonKey");
        String paramsStr = getIntent().getStringExtra("ParamsStr");
        return new RequestUrlPresenter<>(this, commonKey, paramsStr);
    }

    @Override
    protected int getTitleResId() {
        // Returning 0 makes showErrorPage leave the title bar unchanged.
        return 0;
    }

    public static Bundle createFontDetailArgs(String fontId) {
        String key = "font-detail";
        // fontId must be non-null because String.concat rejects null; for example, fontId "12"
        // gives params "fontId=12" under key "font-detail".
        String value = "fontId=".concat(fontId);
        return createBundle(key, value);
    }

    public static Bundle createBundle(String key, String value) {
        Bundle args = new Bundle();
        args.putString("CommonKey", key);
        args.putString("ParamsStr", value);
        return args;
    }

    @Override
    protected void initData() {

    }
}
