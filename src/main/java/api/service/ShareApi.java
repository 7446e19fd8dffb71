/*
 * Static wrappers for share records and the share configuration; each posts the caller's request
 * by endpoint name through RetrofitClient's post2 and reports through a ResponseSubscriber over
 * BaseResultEntity. Add and list return GetSharesResult, singly or as a list, getShareConfig
 * returns GetShareConfigResult, and delete, update and config update type the payload as Object.
 * No state is kept between calls.
 */
package api.service;

import app.http.ResponseSubscriber;
import app.network.RetrofitClient;
import cn.lanlavo.international.api.request.LanguageRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.mailbox.m.AddShareRequest;
import cn.lanlavo.international.modules.mailbox.m.DeleteShareRequest;
import cn.lanlavo.international.modules.mailbox.m.GetShareConfigResult;
import cn.lanlavo.international.modules.mailbox.m.GetSharesRequest;
import cn.lanlavo.international.modules.mailbox.m.GetSharesResult;
import cn.lanlavo.international.modules.mailbox.m.UpdateShareConfigRequest;
import cn.lanlavo.international.modules.mailbox.m.UpdateShareRequest;

import java.util.List;

public class ShareApi {

    /**
     * 描述：添加分享
     */
    public static void addShare(AddShareRequest data, ResponseSubscriber<BaseResultEntity<GetSharesResult>> subscriber) {
        // The reply carries a single GetSharesResult, the same element type getShares lists, so
        // the created share can be merged into a list already loaded.
        RetrofitClient.getInstance().post2("AddShare", data, subscriber);
    }

    /**
     * 描述：删除分享
     */
    public static void deleteShare(DeleteShareRequest data, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        RetrofitClient.getInstance().post2("DeleteShare", data, subscriber);
    }

    /**
     * 描述：查询分享配置
     */
    public static void getShareConfig(LanguageRequest data, ResponseSubscriber<BaseResultEntity<GetShareConfigResult>> subscriber) {
        // Configuration is requested with a LanguageRequest rather than a share-specific request
        // type.
        RetrofitClient.getInstance().post2("GetShareConfig", data, subscriber);
    }

    /**
     * 描述：查询分享列表
     */
    public static void getShares(GetSharesRequest data, ResponseSubscriber<BaseResultEntity<List<GetSharesResult>>> subscriber) {
        RetrofitClient.getInstance().post2("GetShares", data, subscriber);
    }


    /**
     * 描述：编辑分享
     */
    public static void updateShare(UpdateShareRequest data, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        RetrofitClient.getInstance().post2("UpdateShare", data, subscriber);
    }

    /**
     * 描述：更新分享配置
     */
    public static void updateShareConfig(UpdateShareConfigRequest data, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        RetrofitClient.getInstance().post2("UpdateShareConfig", data, subscriber);
    }

}
