/*
 * Holds a WebView until release(), after which the context is null and replies are no longer sent.
 * Incoming handler messages are parsed with JsonUtils into WebRequestModel and passed to the
 * subclass. Replies use JsBridgeHelper to call a page function.
 */
package base;

import android.content.Context;
import android.os.Message;
import android.webkit.WebView;

import com.lanlavo.libhybrid.base.model.WebRequestModel;

import cn.lanlavo.international.utils.JsonUtils;
import hybrid.HybridHost;
import jsbridge.JsBridgeHelper;

/**
 * A bridge bound to one web view until released. Page messages arrive as JSON requests and are
 * handed to handleRequest; replies go back to the page's nativeResponse function.
 */
public abstract class Releasable implements HybridHost {

    private WebView webView;
    /**
     * volatile, so a release on one thread is seen by postMessage on another.
     */
    private volatile boolean released;

    public Releasable(WebView webView) {
        this.webView = webView;
    }

    public boolean isReleased() {
        // A bridge built with a null web view counts as released from the start.
        return released || webView == null;
    }

    public void release() {
        released = true;
        // Dropping the reference lets the web view be collected even while this object stays
        // alive.
        webView = null;
    }

    @Override
    public Context getContext() {
        return webView == null ? null : webView.getContext();
    }

    @Override
    public void postMessage(String message) {
        // Replies sent after release are dropped silently.
        if (!isReleased()) {
            JsBridgeHelper.callJs(webView, "nativeResponse", message);
        }
    }

    /**
     * msg.obj holds the page's JSON; anything that is no request is dropped.
     */
    public void processJsMessage(Message msg) {
        if (!(msg.obj instanceof String)) {
            return;
        }
        WebRequestModel request = JsonUtils.fromJson((String) msg.obj, WebRequestModel.class);
        // A null result from JsonUtils.fromJson is ignored, so handleRequest only ever sees a
        // non-null request.
        if (request != null) {
            handleRequest(request);
        }
    }

    protected abstract void handleRequest(WebRequestModel request);
}
