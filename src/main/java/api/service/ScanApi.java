/*
 * Wraps the scan-content, scan-group and translation calls as static methods that build or
 * complete a request body and post it by endpoint name through the RetrofitClient singleton's post
 * method. Replies come back on a JsonResponseSubscriber typed with the expected payload, or Object
 * where the body is not used. Two methods write the logged-in user's id into the caller's request
 * first, and two build an empty UserRequest themselves; the rest forward the request unchanged.
 */
package api.service;

import app.network.JsonResponseSubscriber;
import app.network.RetrofitClient;
import app.session.UserManager;
import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.modules.miaoscan.m.GroupModel;
import cn.lanlavo.international.modules.miaoscan.m.ScanContentModel;
import cn.lanlavo.international.modules.miaoscan.m.ScanTranslateModel;
import cn.lanlavo.international.modules.miaoscan.m.TranslateTypeModel;
import cn.lanlavo.international.modules.miaoscan.request.AddScanContentRequest;
import cn.lanlavo.international.modules.miaoscan.request.AddScanGroupRequest;
import cn.lanlavo.international.modules.miaoscan.request.GetScanContentsRequest;
import cn.lanlavo.international.modules.miaoscan.request.TranslateDocRequest;
import cn.lanlavo.international.modules.miaoscan.request.UpdateScanContentRequest;
import cn.lanlavo.international.modules.miaoscan.request.UpdateScanGroupSortRequest;
import cn.lanlavo.international.modules.study.m.ContentIdsRequest;

import java.util.List;

public class ScanApi {
    /**
     * 描述：添加扫描的内容
     */
    public static void addScanContent(AddScanContentRequest data, JsonResponseSubscriber<ScanContentModel> subscriber) {
        // Overwrites the caller's userId with the current login's id, so the request object is
        // changed in place and this must run only after login; a null login result would throw
        // here before anything is posted.
        data.userId = UserManager.getInstance().getLoginResult().userId;
        RetrofitClient.getInstance().post("AddScanContent", data, subscriber);
    }

    /**
     * 描述：添加扫描的分类组
     */
    public static void addScanGroup(String groupName, JsonResponseSubscriber<GroupModel> subscriber) {
        // Only groupName is assigned here; a new request is created on each call.
        AddScanGroupRequest data = new AddScanGroupRequest();
        data.groupName = groupName;
        RetrofitClient.getInstance().post("AddScanGroup", data, subscriber);
    }

    /**
     * 描述：删除扫描的内容
     */
    public static void deleteScanContents(ContentIdsRequest data, JsonResponseSubscriber<Object> subscriber) {
        // Deletion shares ContentIdsRequest with updateScanContentGroup, so the same id-carrying
        // request type drives both delete and move.
        RetrofitClient.getInstance().post("DeleteScanContent", data, subscriber);
    }

    /**
     * 描述：删除扫描的分类组
     */
    public static void deleteScanGroup(GroupModel data, JsonResponseSubscriber<Object> subscriber) {
        // The GroupModel itself is the request body, the same type getScanGroups returns, so an
        // item from that list can be passed straight in.
        RetrofitClient.getInstance().post("DeleteScanGroup", data, subscriber);
    }

    /**
     * 描述：获取扫描的内容列表
     */
    public static void getScanContents(GetScanContentsRequest data, JsonResponseSubscriber<List<ScanContentModel>> subscriber) {
        RetrofitClient.getInstance().post("GetScanContents", data, subscriber);
    }

    /**
     * 描述：获取扫描的分类组
     */
    public static void getScanGroups(JsonResponseSubscriber<List<GroupModel>> subscriber) {
        // No fields are assigned on this UserRequest here; it goes out as newly constructed, and
        // getTranslateTypes does the same.
        UserRequest data = new UserRequest();
        RetrofitClient.getInstance().post("GetScanGroups", data, subscriber);
    }

    /**
     * 描述：获取扫描文档翻译的翻译语言
     */
    public static void getTranslateTypes(JsonResponseSubscriber<List<TranslateTypeModel>> subscriber) {
        UserRequest data = new UserRequest();
        RetrofitClient.getInstance().post("GetTranslateType", data, subscriber);
    }

    /**
     * 描述：扫描的文档翻译
     */
    public static void translateDoc(TranslateDocRequest data, JsonResponseSubscriber<ScanTranslateModel> subscriber) {
        RetrofitClient.getInstance().post("TranslateDoc", data, subscriber);
    }

    /**
     * 描述：更新扫描的内容
     */
    public static void updateScanContent(UpdateScanContentRequest data, JsonResponseSubscriber<ScanContentModel> subscriber) {
        // Same in-place userId overwrite as addScanContent, with the same login precondition.
        data.userId = UserManager.getInstance().getLoginResult().userId;
        RetrofitClient.getInstance().post("UpdateScanContent", data, subscriber);
    }

    /**
     * 描述：批量移动至分类组
     */
    public static void updateScanContentGroup(ContentIdsRequest data, JsonResponseSubscriber<Object> subscriber) {
        RetrofitClient.getInstance().post("UpdateScanContentGroup", data, subscriber);
    }

    /**
     * 描述：修改扫描的分类组
     */
    public static void updateScanGroup(GroupModel data, JsonResponseSubscriber<Object> subscriber) {
        RetrofitClient.getInstance().post("UpdateScanGroup", data, subscriber);
    }

    /**
     * 描述：更新扫描的分类组排序
     */
    public static void updateScanGroupSort(UpdateScanGroupSortRequest data, JsonResponseSubscriber<Object> subscriber) {
        RetrofitClient.getInstance().post("UpdateScanGroupSort", data, subscriber);
    }
}
