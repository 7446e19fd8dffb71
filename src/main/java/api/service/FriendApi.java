/*
 * Wraps the friend and user lookup calls. Each method passes its request and ResponseSubscriber
 * straight to RetrofitClient.post2 under one endpoint name, with no local state, checks or changes
 * to the request. Write calls, such as adding, deleting or updating a friend, declare an Object
 * payload, while lookups declare a typed model or list inside BaseResultEntity.
 */
package api.service;

import app.network.RetrofitClient;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.friend.m.AddFriendRequest;
import cn.lanlavo.international.modules.friend.m.AgreeAddFriendRequest;
import cn.lanlavo.international.modules.friend.m.DelFriendRequest;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.friend.m.GetAllMyFriendsRequest;
import cn.lanlavo.international.modules.friend.m.GetAllMyFriendsResponse;
import cn.lanlavo.international.modules.friend.m.GetFriendRequest;
import cn.lanlavo.international.modules.friend.m.GetUnReadMessageRequest;
import cn.lanlavo.international.modules.friend.m.GetUserDetailRequest;
import cn.lanlavo.international.modules.friend.m.MyNewFriendInfo;
import cn.lanlavo.international.modules.friend.m.SearchUserRequest;
import cn.lanlavo.international.modules.friend.m.SearchUserResult;
import cn.lanlavo.international.modules.friend.m.SearchUsersByMobiesResponse;
import cn.lanlavo.international.modules.friend.m.SearchUsersByMobilesRequest;
import cn.lanlavo.international.modules.friend.m.UpdateFriendExtendRequest;
import cn.lanlavo.international.modules.friend.m.UpdateFriendRemarkRequest;

import java.util.List;

import app.http.ResponseSubscriber;

public class FriendApi {

    /**
     * Sends a friend request message; accepting one is a separate call, acceptFriend, which maps
     * to the AddFriend endpoint rather than this one.
     */
    public static void sendAddFriendMessage(AddFriendRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        RetrofitClient.getInstance().post2("SendAddFriendMessage", request, callback);
    }

    public static void acceptFriend(AgreeAddFriendRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        // The endpoint name AddFriend differs from the method name, and the method takes an
        // AgreeAddFriendRequest, not an AddFriendRequest.
        RetrofitClient.getInstance().post2("AddFriend", request, callback);
    }

    public static void deleteFriend(DelFriendRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        RetrofitClient.getInstance().post2("DeleteFriend", request, callback);
    }

    public static void getAllFriends(GetAllMyFriendsRequest request, ResponseSubscriber<BaseResultEntity<GetAllMyFriendsResponse>> callback) {
        // The GetFriends endpoint returns one GetAllMyFriendsResponse object, not a bare list.
        RetrofitClient.getInstance().post2("GetFriends", request, callback);
    }

    public static void getFriendInfo(GetFriendRequest request, ResponseSubscriber<BaseResultEntity<FriendsDetailInfo>> callback) {
        // getFriendInfo and getUserDetail both yield FriendsDetailInfo but use different endpoints
        // and request types: GetFriendInfo with GetFriendRequest, and GetUserInfo with
        // GetUserDetailRequest.
        RetrofitClient.getInstance().post2("GetFriendInfo", request, callback);
    }

    public static void getUnreadMessages(GetUnReadMessageRequest request, ResponseSubscriber<BaseResultEntity<List<MyNewFriendInfo>>> callback) {
        // Unread messages come from the endpoint named GetMessage and are typed as a list of
        // MyNewFriendInfo.
        RetrofitClient.getInstance().post2("GetMessage", request, callback);
    }

    public static void getUserDetail(GetUserDetailRequest request, ResponseSubscriber<BaseResultEntity<FriendsDetailInfo>> callback) {
        RetrofitClient.getInstance().post2("GetUserInfo", request, callback);
    }

    public static void searchUsers(SearchUserRequest request, ResponseSubscriber<BaseResultEntity<List<SearchUserResult>>> callback) {
        RetrofitClient.getInstance().post2("SearchUsers", request, callback);
    }

    public static void searchUsersByMobiles(SearchUsersByMobilesRequest request, ResponseSubscriber<BaseResultEntity<List<SearchUsersByMobiesResponse>>> callback) {
        // Searching by mobiles returns SearchUsersByMobiesResponse items, a different type from
        // the SearchUserResult items of searchUsers.
        RetrofitClient.getInstance().post2("SearchUsersByMobiles", request, callback);
    }

    public static void updateFriendExtend(UpdateFriendExtendRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        // Extend and remark updates are separate endpoints, each with its own request type.
        RetrofitClient.getInstance().post2("UpdateFriendExtend", request, callback);
    }

    public static void updateFriendRemark(UpdateFriendRemarkRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        RetrofitClient.getInstance().post2("UpdateFriendRemark", request, callback);
    }
}
