/*
 * Turns a successful help-URL response into a BannerWebViewActivity launch for the URL it returns.
 * HomeDeviceFragment creates this callback on banner clicks and supplies both the context and
 * startActivity.
 */
package home.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.lanlavo.international.api.result.GetAppUrlResult;
import cn.lanlavo.international.modules.webview.v.BannerWebViewActivity;

import app.network.JsonResponseSubscriber;

/**
 * Only onSuccess is overridden here, so an error path gets whatever JsonResponseSubscriber does by
 * default.
 */
class BannerUrlCallback extends JsonResponseSubscriber<GetAppUrlResult> {
    final HomeDeviceFragment fragment;

    BannerUrlCallback(HomeDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(GetAppUrlResult result) {
        // The extras pass an empty title and empty params and turn off the back button and title
        // bar, so result.url is the only content passed.
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putString("url", result.url);
        bundle.putBoolean("needBack",false);
        bundle.putString("logoUrl",null);
        bundle.putString("params","");
        bundle.putBoolean("no_title",true);
        bundle.putBoolean("hideTitle",true);
        Intent intent = new Intent(fragment.mContext, BannerWebViewActivity.class);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }

}
