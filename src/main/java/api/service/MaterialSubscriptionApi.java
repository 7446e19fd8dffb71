/*
 * Static entry points for the material-group, material and subscription calls, each a one-line
 * hand-off to the shared RetrofitClient instance through post2 with a fixed endpoint name and the
 * caller's request object. Nothing is returned; the outcome arrives later on the
 * ResponseSubscriber, whose type parameter fixes how the BaseResultEntity payload is read. The
 * class holds no state, so the calls can be made in any order.
 */
package api.service;

import app.http.ResponseSubscriber;
import app.network.RetrofitClient;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.material.m.GetMaterialGroupsRequest;
import cn.lanlavo.international.modules.material.m.GetMaterialGroupsResult;
import cn.lanlavo.international.modules.material.m.GetMaterialsRequest;
import cn.lanlavo.international.modules.material.m.MaterialGroupsInfo;
import cn.lanlavo.international.modules.subscription.m.GetSubscriptionsRequest;
import cn.lanlavo.international.modules.subscription.m.GetSubscriptionsResult;
import cn.lanlavo.international.modules.subscription.m.UpdateSubscriptionPrintResult;
import cn.lanlavo.international.modules.subscription.m.UpdateSubscriptionRequest;
import cn.lanlavo.international.modules.subscription.m.UpdateSubscriptionResult;

import java.util.List;

/**
 * description：「资料」和「订阅」接口
 */
public class MaterialSubscriptionApi {
    /**
     * 描述：查询资料组列表
     */
    public static void getMaterialGroups(GetMaterialGroupsRequest data, ResponseSubscriber<BaseResultEntity<List<GetMaterialGroupsResult>>> subscriber) {
        // The reply is read as a list of GetMaterialGroupsResult inside BaseResultEntity; the
        // subscriber's generic type is the only place that shape is declared.
        RetrofitClient.getInstance().post2("GetMaterialGroups", data, subscriber);
    }

    /**
     * 描述：查询资料列表
     */
    public static void getMaterials(GetMaterialsRequest data, ResponseSubscriber<BaseResultEntity<List<MaterialGroupsInfo>>> subscriber) {
        RetrofitClient.getInstance().post2("GetMaterials", data, subscriber);
    }


    /**
     * 描述：查询订阅源列表
     */
    public static void getSubscriptions(GetSubscriptionsRequest data, ResponseSubscriber<BaseResultEntity<List<GetSubscriptionsResult>>> subscriber) {
        RetrofitClient.getInstance().post2("GetSubscriptions", data, subscriber);
    }

    /**
     * 描述：更新订阅自动打印
     */
    public static void updateSubAutoPrint(UpdateSubscriptionRequest data, ResponseSubscriber<BaseResultEntity<UpdateSubscriptionPrintResult>> subscriber) {
        // Takes the same UpdateSubscriptionRequest as updateSubscription but posts to a different
        // endpoint and expects an UpdateSubscriptionPrintResult, so the method chosen, not the
        // request, decides which server action runs.
        RetrofitClient.getInstance().post2("UpdateSubAutoPrint", data, subscriber);
    }

    /**
     * 描述：更新订阅
     */
    public static void updateSubscription(UpdateSubscriptionRequest data, ResponseSubscriber<BaseResultEntity<UpdateSubscriptionResult>> subscriber) {
        RetrofitClient.getInstance().post2("UpdateSubscription", data, subscriber);
    }
}
