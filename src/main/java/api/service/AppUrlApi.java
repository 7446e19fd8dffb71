/*
 * Each method asks the shared GetAppUrl endpoint for one app page address through
 * RetrofitClient.post, and the page is chosen only by the urlName field the method sets. There are
 * two styles. Some methods take the caller's request and overwrite its urlName. Others build a
 * fresh request and take only the extra value they need. Every result arrives as a GetAppUrlResult
 * on the JsonResponseSubscriber passed in.
 */
package api.service;

import app.network.JsonResponseSubscriber;
import app.network.RetrofitClient;
import cn.lanlavo.international.api.request.GetAppUrlRequest;
import cn.lanlavo.international.api.result.GetAppUrlResult;
import cn.lanlavo.international.modules.barcode.m.GetAppAudioMessageUrlRequest;
import cn.lanlavo.international.modules.webview.m.GetFontStoreRequest;
import cn.lanlavo.international.modules.webview.m.GetUserProtocolRequest;

public class AppUrlApi {

    /**
     * 获取app所需功能url接口
     */
    public static void getAppUrl(GetAppUrlRequest appRequest, JsonResponseSubscriber<GetAppUrlResult> callback) {
        RetrofitClient.getInstance().post("GetAppUrl", appRequest, callback);
    }

    /**
     * 取得音频消息所需的url
     */
    public static void getAppAudioMessageUrl(GetAppAudioMessageUrlRequest appRequest, JsonResponseSubscriber<GetAppUrlResult> callback) {
        // The caller's urlName is replaced, so any value it set is lost, and a request reused
        // later still carries audiomessage-en.
        appRequest.urlName = "audiomessage-en"; // 获取语音故事、语音留言等页面的url
        RetrofitClient.getInstance().post("GetAppUrl", appRequest, callback);
    }

    /**
     * 勘误规则url
     */
    public static void getCorrectRuleUrl(JsonResponseSubscriber<GetAppUrlResult> callback) {
        // A fresh request is built here, so the caller supplies only the callback.
        GetAppUrlRequest request = new GetAppUrlRequest();
        request.urlName = "correctrule-en"; // 获取勘误规则页面
        RetrofitClient.getInstance().post("GetAppUrl", request, callback);
    }

    /**
     * 拿字体商店的url
     */
    public static void getFontStoreUrl(String downLoad, JsonResponseSubscriber<GetAppUrlResult> callback) {
        GetFontStoreRequest request = new GetFontStoreRequest();
        request.urlName = "fontstore-en"; // 获取字体商店的地址
        // downLoad is copied as given, null included, next to the fixed urlName.
        request.downLoad = downLoad;
        RetrofitClient.getInstance().post("GetAppUrl", request, callback);
    }

    /**
     * 获取帮助url
     */
    public static void getHelpUrl(GetAppUrlRequest appRequest, JsonResponseSubscriber<GetAppUrlResult> callback) {
        // Mutates the request passed in, as do getLanlavoSiteUrl and getWebPrintUrl.
        appRequest.urlName = "help-en";
        RetrofitClient.getInstance().post("GetAppUrl", appRequest, callback);
    }

    /**
     * 官网的url
     */
    public static void getLanlavoSiteUrl(GetAppUrlRequest appRequest, JsonResponseSubscriber<GetAppUrlResult> callback) {
        appRequest.urlName = "paperangsite";
        RetrofitClient.getInstance().post("GetAppUrl", appRequest, callback);
    }

    /**
     * 获取用户协议 url
     */
    public static void getUserProtocolUrl(int protocolId, JsonResponseSubscriber<GetAppUrlResult> callback) {
        GetUserProtocolRequest request = new GetUserProtocolRequest();
        request.urlName = "userprotocol-en";
        // protocolId is sent as given, with no range check, alongside the fixed userprotocol-en
        // name.
        request.protocolId = protocolId;
        RetrofitClient.getInstance().post("GetAppUrl", request, callback);
    }

    /**
     * 网页打印的url
     */
    public static void getWebPrintUrl(GetAppUrlRequest appRequest, JsonResponseSubscriber<GetAppUrlResult> callback) {
        appRequest.urlName = "webprint-en";
        RetrofitClient.getInstance().post("GetAppUrl", appRequest, callback);
    }

}
