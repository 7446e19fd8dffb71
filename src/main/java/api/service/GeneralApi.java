/*
 * Static wrappers for app-wide calls: startup, configuration, notices, protocols, countries, fonts
 * and storage tokens. Most methods pass a caller-built request and a ResponseSubscriber to
 * RetrofitClient.post2 under a fixed operation name. The storage-token calls use post with a
 * JsonResponseSubscriber or postSync instead. The font list uses RequestHelper.send with a path
 * and a TrackedRequest. Only getKerryAdv reads shared state, namely the logged-in user held by
 * UserManager; the other methods work purely on their arguments.
 */
package api.service;

import app.network.JsonResponseSubscriber;
import app.network.RetrofitClient;
import app.http.ResponseSubscriber;
import app.http2.RequestHelper;
import app.http2.TrackedRequest;
import app.session.UserManager;
import cn.lanlavo.international.api.request.AppInitRequest;
import cn.lanlavo.international.api.request.GetOSSSecurityTokenRequest;
import cn.lanlavo.international.api.request.QRCodeFilterRequest;
import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.api.result.AppInitResult;
import cn.lanlavo.international.api.result.GetOssSecurityTokenResult;
import cn.lanlavo.international.api.result.QRCodeFilterResult;
import cn.lanlavo.international.entity.AppConfigResultModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.base.model.BaseResultListModel;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesRequest;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.modules.font.m.FontRequest;
import cn.lanlavo.international.modules.kerryexpress.m.KerryBannerImageModel;
import cn.lanlavo.international.modules.login.m.CountryModel;
import cn.lanlavo.international.modules.login.m.CountryRequest;
import cn.lanlavo.international.modules.main.m.GetNoticeRequest;
import cn.lanlavo.international.modules.main.m.GetNoticeResult;
import cn.lanlavo.international.modules.main.m.ReportSubRecordRequest;
import cn.lanlavo.international.modules.main.m.UserProtocolModel;

import java.util.ArrayList;
import java.util.List;

/**
 * App初始化
 * App配置
 */
public class GeneralApi {

    /**
     * The result is typed as ArrayList rather than List, so the caller's subscriber must declare
     * exactly that generic type.
     */
    public static void getPaperTypes(PaperTypesRequest request, ResponseSubscriber<BaseResultEntity<ArrayList<PaperTypesResult>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetPrintPaperTypes", request, responseSubscriber);
    }

    public static void getAppConfig(UserRequest request, ResponseSubscriber<BaseResultEntity<AppConfigResultModel>> subscriber) {
        RetrofitClient.getInstance().post2("GetAppConfig", request, subscriber);
    }

    public static void appInit(AppInitRequest request, ResponseSubscriber<BaseResultEntity<AppInitResult>> subscriber) {
        RetrofitClient.getInstance().post2("AppInit", request, subscriber);
    }

    /**
     * 二维码过滤
     */
    public static void filterQrCode(final QRCodeFilterRequest request, ResponseSubscriber<BaseResultEntity<QRCodeFilterResult>> subscriber) {
        RetrofitClient.getInstance().post2("QRCodeFilter", request, subscriber);
    }

    public static void getNotice(GetNoticeRequest request, ResponseSubscriber<BaseResultEntity<List<GetNoticeResult>>> subscriber) {
        RetrofitClient.getInstance().post2("GetNotice", request, subscriber);
    }

    /**
     * Builds its own UserRequest from the current login, so it must run only after login. If
     * getLoginResult() returns null, the field access throws NullPointerException. Only userId is
     * set on the request.
     */
    public static void getKerryAdv(ResponseSubscriber<BaseResultEntity<ArrayList<KerryBannerImageModel>>> subscriber) {
        UserRequest request = new UserRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        RetrofitClient.getInstance().post2("GetKerryAdv", request, subscriber);
    }

    /**
     * 获取用户协议
     */
    public static void getUserProtocol(UserRequest request, ResponseSubscriber<BaseResultEntity<List<UserProtocolModel>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetUserProtocol", request, responseSubscriber);
    }

    /**
     * The operation string's spelling differs from the method name and is sent exactly as written.
     */
    public static void getSupportedCountries(CountryRequest request, ResponseSubscriber<BaseResultEntity<List<CountryModel>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetSupportMobileCountrys", request, responseSubscriber);
    }

    /**
     * Unlike the post2 calls, this uses post with a JsonResponseSubscriber typed directly on
     * GetOssSecurityTokenResult, with no BaseResultEntity wrapper.
     */
    public static void getOssSecurityToken(GetOSSSecurityTokenRequest request, JsonResponseSubscriber<GetOssSecurityTokenResult> responseSubscriber) {
        RetrofitClient.getInstance().post("GetOSSSecurityToken", request, responseSubscriber);
    }

    /**
     * Same operation as getOssSecurityToken, but the response comes back as the return value, a
     * raw String, instead of through a subscriber. Callers must turn it into a result themselves.
     */
    public static String getOssSecurityTokenSync(GetOSSSecurityTokenRequest request) {
        return RetrofitClient.getInstance().postSync("GetOSSSecurityToken", request);
    }

    /**
     * Uses the path-based RequestHelper transport, and the list payload is wrapped in
     * BaseResultListModel rather than BaseResultEntity.
     */
    public static void getFreeFonts(FontRequest request, TrackedRequest<BaseResultListModel<ArrayList<FontModel>>> responseSubscriber) {
        RequestHelper.send("mtext/font/freelist", request, responseSubscriber);
    }

    public static void reportSubRecord(ReportSubRecordRequest request, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("ReportSubRecord", request, responseSubscriber);
    }
}
