/*
 * Builds a javascript: URL that calls the named function and evaluates it later through
 * webView.post; a null web view is ignored.
 */
package jsbridge;

import android.webkit.WebView;

import cn.lanlavo.international.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Calls a function of the page's JavaScript with one argument, on the web view's UI thread. A
 * String is passed as a string literal, anything else as its JSON.
 */
public class JsBridgeHelper {

    public static void callJs(final WebView webView, String function, Object data) {
        if (webView == null) {
            return;
        }
        // Null data gives an empty argument list, so the function runs with no argument; a String
        // is escaped and quoted by JSONObject.quote, so its quotes cannot break the call.
        String argument = data == null ? "" : data instanceof String ? JSONObject.quote((String) data) : JsonUtils.toJson(data);
        final String script = "javascript:" + function + "(" + argument + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
