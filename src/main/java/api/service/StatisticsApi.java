/*
 * Uploads usage statistics, an operation record and a user print record, each posted by endpoint
 * name through RetrofitClient's post2 with the reply payload typed as Object.
 */
package api.service;

import app.http.ResponseSubscriber;
import app.network.RetrofitClient;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.statistics.StatisticsRequest;
import cn.lanlavo.international.modules.statistics.model.ServerPrintRecordRequest;

public class StatisticsApi {
    /**
     * 描述：新增操作记录
     */
    public static void addOperateRecord(StatisticsRequest data, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        RetrofitClient.getInstance().post2("AddOperateRecord", data, subscriber);
    }

    /**
     * 描述：上传用户打印记录
     */
    public static void addUserPrintRecord(ServerPrintRecordRequest data, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        // Print records use their own ServerPrintRecordRequest type, separate from the
        // StatisticsRequest of addOperateRecord.
        RetrofitClient.getInstance().post2("AddUserPrintRecord", data, subscriber);

    }
}
