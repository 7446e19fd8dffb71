/*
 * Sends a back URL to the page in a WebView through the JS bridge handler getBackUrl.
 */
package web.bridge;

import android.webkit.WebView;

import cn.lanlavo.international.hybrid.m.PostBackUrlModel;

import jsbridge.JsBridgeHelper;

public class WebBackUrl {

    public static void sendBackUrl(WebView webView, String backUrl) {
        JsBridgeHelper.callJs(webView, "getBackUrl", new PostBackUrlModel(backUrl));
    }

}
