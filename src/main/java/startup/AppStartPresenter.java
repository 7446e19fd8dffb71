/*
 * Presenter for a SplashView that sends two independent network requests and stores what comes
 * back in preferences. requestAppConfig saves the returned config model; initApp gathers device
 * ID, locale, time zone and IP addresses into an AppInitRequest and saves the returned area.
 * Neither request reports back to the view, and on failure the stored values are left unchanged.
 */
package startup;

import android.content.Context;

import api.service.GeneralApi;
import app.http.ResponseSubscriber;
import app.util.DeviceInfo2;
import cn.lanlavo.international.api.request.AppInitRequest;
import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.api.result.AppInitResult;
import cn.lanlavo.international.entity.AppConfigResultModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import callback.ResultCallback;

import mvp.base.BasePresenter;

import ui.SplashView;

/**
 * 应用启动初始化
 */
public class AppStartPresenter extends BasePresenter<SplashView> {

    public AppStartPresenter(SplashView mvpView) {
        super(mvpView);
    }

    public void requestAppConfig() {
        GeneralApi.getAppConfig(
                new UserRequest(),
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<AppConfigResultModel>>() {
                    @Override
                    public void onError(int code, String msg) {
                        // Failures are only logged; the previously saved config stays in place.
                        LogUtils.log("onError: " + msg);
                    }

                    @Override
                    public void onNext(BaseResultEntity<AppConfigResultModel> appConfigResultModelBaseResultEntity) {
                        // Both the envelope and its content are checked so an empty response never
                        // overwrites the saved config.
                        if (appConfigResultModelBaseResultEntity != null
                                && appConfigResultModelBaseResultEntity.content != null) {
                            PreferenceUtils.setAppConfig(appConfigResultModelBaseResultEntity.content);
                        }
                    }
                }));
    }

    public void initApp(Context context) {
        final AppInitRequest appInitRequest = new AppInitRequest();
        // The device ID comes from DeviceInfo2 using the config path from FileUtils, the context
        // and a fixed package-style string.
        String deviceId = DeviceInfo2.getOrCreateDeviceId(FileUtils.getPdivConfigPath(), context, "cn.lanlavo.international");
        String localeStr = DeviceInfo2.getLocaleString();
        String timeZoneId = DeviceInfo2.getTimeZoneId();
        // Addresses arrive as one String and are sent in the request's DNS field.
        String ips = DeviceInfo2.getIpAddresses(context);
        appInitRequest.setDeviceId(deviceId);
        appInitRequest.setLanguage(localeStr);
        appInitRequest.setTimeZone(timeZoneId);
        appInitRequest.setDns(ips);
        GeneralApi.appInit(appInitRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<AppInitResult>>() {
            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onNext(BaseResultEntity<AppInitResult> appInitResultBaseResultEntity) {
                AppInitResult content = appInitResultBaseResultEntity.content;
                // Null content returns early, so the stored area is only replaced by a real value.
                if (null == content) {
                    return;
                }
                PreferenceUtils.setAppNational(content.getArea());
            }
        }));
    }
}
