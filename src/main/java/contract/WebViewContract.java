/*
 * Every page event has an empty default, so a web screen implements the WebBridge methods and
 * overrides only the events it reacts to; any event it doesn't override is dropped without effect.
 */
package contract;

import com.lanlavo.miao.lib_hybrid.m.OpenWebPageResponseModel;

import host.WebBridge;

/**
 * A web screen: the bridge calls plus the page events a screen may handle.
 */
public interface WebViewContract extends WebBridge {

    default void onOpenWebPage(OpenWebPageResponseModel model) {
    }

    default void onBackRequested() {
    }

    default void onShareRequest(String data) {
    }

    default void onRefreshRequest() {
    }

    default void onSetValue(String jsCallback, String data) {
    }

    default void onWebAction(String action) {
    }

    default void onWebMessage(String message) {
    }

    default void onBridgeReady() {
    }

    default void openBannerPage(String url, String json) {
    }
}
