/*
 * Static wrappers that forward community requests to RetrofitClient.post2 under fixed operation
 * names. Results come back through the subscriber, and no state is kept between calls.
 */
package api.service;

import app.network.RetrofitClient;
import app.http.ResponseSubscriber;
import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.CollectionGroup;
import cn.lanlavo.international.modules.community.material.m.TagGroupModel;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionInfoModel;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionInfoRequest;

import java.util.List;

/**
 * 社区相关http调用
 */
public class CommunityApi {
    /**
     * 用户收藏分组列表
     */
    public static void getCollectionGroups(PageRequest pageRequest, ResponseSubscriber<BaseResultEntity<List<CollectionGroup>>> responseSubscriber) {
        // The PageRequest is passed through unchanged. The same request type also drives
        // getTagGroups, so both listings are paged by the caller in the same way.
        RetrofitClient.getInstance().post2("GetUserCollectionGroups", pageRequest, responseSubscriber);
    }

    /**
     * 用户标签分组列表
     */
    public static void getTagGroups(PageRequest pageRequest, ResponseSubscriber<BaseResultEntity<List<TagGroupModel.GroupsBean>>> responseSubscriber) {
        // The operation name is GetUserGroups, not a tag-specific name. The result is the nested
        // GroupsBean list of TagGroupModel rather than TagGroupModel itself.
        RetrofitClient.getInstance().post2("GetUserGroups", pageRequest, responseSubscriber);
    }

    public static void getSubscriptionInfo(GetSubscriptionInfoRequest request, ResponseSubscriber<BaseResultEntity<SubscriptionInfoModel>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetSubscriptionInfo", request, responseSubscriber);
    }

}
