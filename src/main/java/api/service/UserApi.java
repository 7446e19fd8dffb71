/*
 * Sends user-account requests. queryUserCountry goes through RequestHelper.send with a path and a
 * TrackedRequest callback. The other methods go through RetrofitClient.post2 with an action name
 * and a ResponseSubscriber. Each body is forwarded unchanged, except that updateUserInfo first
 * fills in a missing userId from the current session, and updateUserInfoFromJson parses its string
 * before sending.
 */
package api.service;

import app.http.ResponseSubscriber;
import app.http2.RequestHelper;
import app.http2.TrackedRequest;
import app.network.RetrofitClient;
import params.ApiPath;
import app.session.UserManager;
import cn.lanlavo.international.api.request.LanguageRequest;
import cn.lanlavo.international.api.request.UserCountryResult;
import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.modules.account.m.UpdatePassWordRequest;
import cn.lanlavo.international.modules.account.m.UpdateUserInfoRequest;
import cn.lanlavo.international.modules.base.model.BaseRequestEntity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.mine.m.CityModel;

import java.util.ArrayList;
import java.util.HashMap;

/** 用户相关请求服务
 */
public class UserApi {

    /** 通过ucloud查询用户所在国家信息
     * @param request 请求体
     * @param requestCallBack 回调结果
     */
    public static void queryUserCountry(BaseRequestEntity request, TrackedRequest<UserCountryResult> requestCallBack) {
        // The path has no leading slash and goes to RequestHelper as given.
        RequestHelper.send("ucloud/country/user", request, requestCallBack);
    }


    /** 注销用户
     * @param request 请求体
     * @param subscriber subscriber
     */
    public static void deleteUser(UserRequest request, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        RetrofitClient.getInstance().post2("DeleteUser", request, subscriber);
    }

    /** 获取所有的城市
     * @param request 请求体
     * @param subscriber subscriber
     */
    public static void getCities(LanguageRequest request, ResponseSubscriber<BaseResultEntity<ArrayList<CityModel>>> subscriber){
        // The action string is sent exactly as written and must match the server's action name.
        RetrofitClient.getInstance().post2("GetCitys",request,subscriber);
    }

    /** 重置密码
     * @param request 请求体
     * @param subscriber subscriber
     */
    public static void resetPassword(UpdatePassWordRequest request, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        RetrofitClient.getInstance().post2("ResetPassWordByPassWord", request, subscriber);
    }

    /** 更新用户信息
     * @param map 请求体
     * @param subscriber subscriber
     */
    public static void updateUserInfo(HashMap<String, String> map, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        // This changes the caller's own map. userId is added only when the key is absent or maps
        // to null, so an explicit id from the caller is kept. Adding it needs a logged-in session.
        if (map.get("userId") == null) {
            map.put("userId", String.valueOf(UserManager.getInstance().getLoginResult().userId));
        }
        RetrofitClient.getInstance().post2("UpdateUserInfo", map, subscriber);
    }

    /** 验证更新用户信息字段
     * @param request 请求体
     * @param subscriber subscriber
     */
    public static void checkUpdateUserInfo(UpdateUserInfoRequest request, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        // Sends the same kind of data as UpdateUserInfo but under a separate check action.
        RetrofitClient.getInstance().post2("UpdateUserInfoCheck", request, subscriber);
    }

    /** 使用json提交更新用户信息
     * @param json json数据
     * @param subscriber subscriber
     */
    public static void updateUserInfoFromJson(String json, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        // Gson parses the string into a JsonElement first. Malformed JSON throws
        // JsonSyntaxException here, before any request is made. The parsed body goes to the same
        // action as updateUserInfo.
        RetrofitClient.getInstance().post2("UpdateUserInfo", com.google.gson.JsonParser.parseString(json), subscriber);
    }
}
