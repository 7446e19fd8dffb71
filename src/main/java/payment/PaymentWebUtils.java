/*
 * Reports how a payment ended to the page in a WebView. Both public methods go through send. send
 * builds a one-entry map {"code": code} and calls the page's paymentResult function through
 * JsBridgeHelper.
 */
package payment;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import cn.lanlavo.international.modules.pay.event.PayResultEvent;
import jsbridge.JsBridgeHelper;

/**
 * Tells the page that asked for a payment how it ended, through its paymentResult function
 * ({"code": 0} paid, any other code not paid).
 */
public class PaymentWebUtils {

    /**
     * The caller's code is passed unchanged. A code of 0 would reach the page as paid.
     */
    public static void notifyPaymentFailed(WebView webView, int code) {
        send(webView, code);
    }

    public static void sendPaymentResult(WebView webView, PayResultEvent event) {
        send(webView, event.getCode());
    }

    /**
     * A new map is built for every call, so no result is shared between WebViews.
     */
    private static void send(WebView webView, int code) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        JsBridgeHelper.callJs(webView, "paymentResult", result);
    }
}
