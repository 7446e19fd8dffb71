package app.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.login.v.LoginActivity;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.FileUtils;

import com.lanlavo.libhybrid.common.model.request.DirectPrintModel;
import com.lanlavo.libhybrid.common.model.request.OpenAppMarketModel;
import com.lanlavo.libhybrid.common.model.request.ShareRequestModel;
import com.lanlavo.libhybrid.common.model.request.ToastModel;
import com.lanlavo.libhybrid.common.model.response.AuthCodeModel;
import com.lanlavo.libhybrid.common.model.response.EnvModel;
import com.lanlavo.libhybrid.common.model.response.NetWorkModel;
import com.lanlavo.libhybrid.common.model.response.StatusBarHeightModel;
import com.lanlavo.libhybrid.common.model.response.WebAppModel;
import com.lanlavo.libhybrid.common.model.response.WebDeviceInfoModel;
import com.lanlavo.libhybrid.common.model.response.WebUserInfoModel;

import java.util.HashMap;

import app.session.UserManager;
import app.util.AppInfo;
import app.util.DeviceInfo2;
import device.DeviceManager;
import hybrid.HybridApi;
import callback.AuthCodeCallback;
import callback.ResultCallback;
import share.ShareHandler;
import network.NetworkUtils;
import screen.ScreenUtils;

public class HybridBridge implements HybridApi {
    @Override
    public void handleAction(String action, HashMap<String, String> params) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        String opAction = params.get("opAction");
        params.remove("opAction");
        if (!TextUtils.isEmpty(opAction)) {
            if ("state".equals(opAction)) {
            }
        }
    }

    @Override
    public int getDensity() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
    }


    @Override
    public String getChannel() {
        return "";
    }

    @Override
    public String getProductId() {
        return "";
    }

    @Override
    public String getDeviceId() {
        return AppInfo.getAppId(BaseApplication.getInstance());
    }

    @Deprecated
    @Override
    public boolean requestAuthCode(AuthCodeCallback callback) {
        if (callback != null) {
            AuthCodeModel authCodeModel = new AuthCodeModel("authCode");
            callback.onSuccess(authCodeModel);
        }
        return true;
    }

    @Override
    public void checkNetworkAndRefresh(Context context, String action) {
        if (!AppUtils.isContextAlive(context)) {
            return;
        }
    }

    @Override
    public void onPageStart() {

    }

    @Override
    public void onPageResume(Context context) {
    }

    @Override
    public void onPageStop(Context context) {

    }

    @Override
    public StatusBarHeightModel getStatusBarHeight(Context context) {
        int navheight = ScreenUtils.getStatusBarHeight(context);
        StatusBarHeightModel statusBarHeightModel = new StatusBarHeightModel();
        statusBarHeightModel.setNavheight(navheight);
        return statusBarHeightModel;
    }

    @Override
    public EnvModel getEnvironment() {
        return new EnvModel("production");
    }

    @Override
    public void openLogin(Context context) {
        if (AppUtils.isContextAlive(context)) {
            context.startActivity(new Intent(context, LoginActivity.class));
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    @Override
    public NetWorkModel getNetworkType() {
        String network = NetworkUtils.isWifi(BaseApplication.getInstance()) ?
                "wifi" : NetworkUtils.getNetworkTypeName(BaseApplication.getInstance());
        NetWorkModel netWorkModel = new NetWorkModel(network);
        return netWorkModel;
    }

    @Override
    public void showToast(Context context, ToastModel model) {
        if (!AppUtils.isContextAlive(context)) {
            return;
        }

        String data = model.getMsg();
        if (TextUtils.isEmpty(data)){
        }

    }

    @Override
    public WebUserInfoModel getUserInfo() {
        LoginResult userInfo = UserManager.getInstance().getLoginResult();
        WebUserInfoModel webUserInfoModel = new WebUserInfoModel();
        webUserInfoModel.setUid(userInfo.userId);
        webUserInfoModel.setName(userInfo.getUserName());
        webUserInfoModel.setSex(userInfo.getSex());
        webUserInfoModel.setBirthday(userInfo.getUserAge());

        String address = userInfo.getCityName();

        if (!TextUtils.isEmpty(address)) {
            String[] split = address.split(" ");
            webUserInfoModel.setProvince(split[0]);
            if (split.length >= 2) {
                webUserInfoModel.setCity(split[1]);
            }
        }
        webUserInfoModel.setAvatar(userInfo.getPic());
        webUserInfoModel.setRole("");
        webUserInfoModel.setGrade("");
        webUserInfoModel.setNickName(userInfo.getNickName());
        webUserInfoModel.setEmail(userInfo.email);
        webUserInfoModel.setMobile(userInfo.mobile);
        webUserInfoModel.setCityId(userInfo.cityID);
        webUserInfoModel.setGradeId(0L);
        return webUserInfoModel;
    }

    @Override
    public WebAppModel getAppInfo() {
        Context context = BaseApplication.getInstance();
        WebAppModel webAppModel = new WebAppModel();
        webAppModel.setName(context.getString(com.libcore.R.string.app_name));
        webAppModel.setAppName("Lanlavo");
        webAppModel.setLang(DeviceInfo2.getLocaleString());
        webAppModel.setVersion("6.5.40");
        webAppModel.setVersionCode(6540);
        webAppModel.setProduct(getAuthToken());
        webAppModel.setChannel(getChannel());
        webAppModel.setVersionType(2);
        return webAppModel;
    }

    @Override
    public WebDeviceInfoModel getDeviceInfo() {
        BaseApplication context = BaseApplication.getInstance();
        WebDeviceInfoModel webDeviceInfoModel = new WebDeviceInfoModel();
        webDeviceInfoModel.setDid(DeviceInfo2.getDeviceId(context, FileUtils.getPdivConfigPath()));
        webDeviceInfoModel.setModel(Build.MODEL);
        webDeviceInfoModel.setSystem("Android " + Build.VERSION.SDK_INT);
        return webDeviceInfoModel;
    }

    @Override
    public void directPrint(Context context, DirectPrintModel printImage, ResultCallback<Object> callback) {

    }

    @Override
    public ShareHandler createShareHandler(Context context, ShareRequestModel url) {
        return null;
    }

    @Override
    public boolean openAppMarket(Context context, OpenAppMarketModel openAppMarketModel) {
        if (openAppMarketModel == null) {
            return false;
        }
        String packageName = openAppMarketModel.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (!AppUtils.isContextAlive(context)) {
            return false;
        }
        try {
            String url = "market://details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private static String getAuthToken() {
        String devType = DeviceManager.getInstance().getDevTypeOrDefault();
        if (TextUtils.equals(devType, "\u0001\u0001") || TextUtils.isEmpty(devType)) {
            return null;
        }else{
            return devType;
        }
    }



}
