/*
 * Builds JSON request bodies for follower and fan lists, submission lists, author info and follow
 * changes, and sends each through RetrofitClient.post2 under a server action name, with the reply
 * going to the caller's subscriber. The convenience methods fill in fixed values or the logged-in
 * user's id from UserManager, then call the general methods. Follow changes pass through
 * postFollowState into postFollowerUpdate, which builds the UpdateFollower body. updateFollow
 * posts a FollowNumberEvent on the event bus before the request is sent, so listeners hear of the
 * change before the server answers.
 */
package api.service;

import eventbus.EventBusHelper;
import app.http.ResponseSubscriber;
import app.network.RetrofitClient;
import app.session.UserManager;
import cn.lanlavo.international.entity.UserModel;
import cn.lanlavo.international.eventbus.FollowNumberEvent;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.relationmanager.m.SubscriptionModel;
import cn.lanlavo.international.modules.community.relationmanager.m.UserFollowerModel;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class FollowApi {

    /**
     * 获取关注或粉丝列表
     * @param userId 查询用户id
     * @param opUserId 操作人id
     * @param type 类型
     * @param keyWords 关键词
     * @param pageIndex 页数
     * @param pageSize 页大小
     */
    public static void getFollowsOrFans(long userId, long opUserId, int type, String keyWords, int pageIndex, int pageSize, ResponseSubscriber<BaseResultEntity<ArrayList<UserFollowerModel>>> subscriber) {
        // Property names must match the server's field names exactly. A null keyWords is added by
        // Gson as a JSON null, not left out.
        JsonObject object = new JsonObject();
        object.addProperty("userId", userId);
        object.addProperty("opUserId", opUserId);
        object.addProperty("type", type);
        object.addProperty("keyWords", keyWords);
        object.addProperty("pageIndex", pageIndex);
        object.addProperty("pageSize", pageSize);
        RetrofitClient.getInstance().post2("GetFollowsOrFans", object, subscriber);
    }

    /** 以当前登录用户为操作人获取关注或粉丝列表
     * @param type 类型
     * @param keyWords 关键词
     * @param pageIndex 页数
     * @param pageSize 页大小
     */
    public static void getMyFollowsOrFans(long userId, int type, String keyWords, int pageIndex, int pageSize, ResponseSubscriber<BaseResultEntity<ArrayList<UserFollowerModel>>> subscriber) {
        // The caller names the user to look up, and the logged-in user becomes opUserId. This
        // needs a login result in UserManager, since nothing here checks for null.
        getFollowsOrFans(userId, UserManager.getInstance().getLoginResult().userId, type, keyWords, pageIndex, pageSize, subscriber);
    }

    /** 根据关键词获取投稿列表
     * @param userId 查询用户id
     * @param keyWords 关键词
     * @param pageIndex 页数
     * @param pageSize 页大小
     * @param language 语言
     * @param subscriber 请求回调
     */
    public static void getSubscriptionsByKeyword(long userId, String keyWords, int pageIndex, int pageSize, String language, ResponseSubscriber<BaseResultEntity<ArrayList<SubscriptionModel>>> subscriber) {
        // Asks for the keyword search with isAll 0, isRecommend 0 and categoryId 0, and passes the
        // other arguments through unchanged.
        getSubscriptions(0, userId, keyWords, pageIndex, pageSize, 0,0,language, subscriber);
    }


    /**
     * 获取投稿列表
     * @param isAll 是否获取全部投稿
     * @param userId 查询用户id
     * @param keyWord 关键词
     * @param pageIndex 页数
     * @param pageSize 页大小
     * @param isRecommend 是否查询编辑推荐
     * @param language 语言
     */
    public static void getSubscriptions(int isAll, long userId, String keyWord, int pageIndex, int pageSize, int isRecommend, long categoryId, String language, ResponseSubscriber<BaseResultEntity<ArrayList<SubscriptionModel>>> subscriber) {
        JsonObject object = new JsonObject();
        object.addProperty("isAll", isAll);
        object.addProperty("userId", userId);
        // This endpoint takes the keyword as "keyWord", while GetFollowsOrFans uses "keyWords".
        // Each name has to stay as its server expects.
        object.addProperty("keyWord", keyWord);
        object.addProperty("pageIndex", pageIndex);
        object.addProperty("pageSize", pageSize);
        object.addProperty("isRecommend", isRecommend);
        object.addProperty("categoryId", categoryId);
        object.addProperty("language", language);
        RetrofitClient.getInstance().post2("GetSubscriptions", object, subscriber);
    }

    /** 更新是否关注
     * @param userId 关注用户id
     * @param isFocus 是否关注
     */
    public static void updateFollow(long userId, boolean isFocus, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        // The event is posted before the request and whatever its result, so a failed request
        // still notifies the listeners.
        EventBusHelper.getDefault().post(new FollowNumberEvent());
        // The target user goes in userId and the logged-in user goes in followerUserId. isFocus
        // true sends type 0 and false sends type 1.
        postFollowState(userId, UserManager.getInstance().getLoginResult().userId,isFocus?0:1, subscriber);
    }

    /**
     * 获取稿件作者信息
     * @param userId 作者id
     * @param opUserId 操作人id
     */
    public static void getSubUserInfo(long userId, long opUserId, ResponseSubscriber<BaseResultEntity<UserModel>> subscriber) {
        JsonObject object = new JsonObject();
        object.addProperty("userId", userId);
        object.addProperty("opUserId", opUserId);
        RetrofitClient.getInstance().post2("GetSubUserInfo", object, subscriber);
    }

    /**
     * Shared body builder for the UpdateFollower action. A null followerRemark is sent as a JSON
     * null.
     */
    private static void postFollowerUpdate(long userId, long followerUserId, int type, String followerRemark, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        JsonObject object = new JsonObject();
        object.addProperty("userId", userId);
        object.addProperty("followerUserId", followerUserId);
        object.addProperty("type", type);
        object.addProperty("followerRemark", followerRemark);
        RetrofitClient.getInstance().post2("UpdateFollower", object, subscriber);
    }

    /**
     * Follow-state changes carry no remark, so this passes null for it.
     */
    private static void postFollowState(long userId, long followerUserId, int type, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        postFollowerUpdate(userId, followerUserId, type, null, subscriber);
    }
}
