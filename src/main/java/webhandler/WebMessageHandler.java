/*
 * Binds a WebView to a WebBridge through the WebViewBridge parent constructor, and overrides the
 * parent's onMessage and onRequest hooks.
 */
package webhandler;

import android.os.Message;
import android.webkit.WebView;

import com.lanlavo.libhybrid.base.model.WebRequestModel;

import host.WebBridge;
import app.webbridge.WebViewBridge;

public class WebMessageHandler extends WebViewBridge {
    public WebMessageHandler(WebView view, WebBridge bridge) {
        super(view, bridge);
    }

    @Override
    protected void onMessage(Message message) {

    }

    @Override
    protected void onRequest(WebRequestModel webRequestModel) {

    }

}
