/*
 * Sends a document record to the PHP service at /device/doc/docrecord through PhpRequestSender;
 * the DocRecordResponseModel reply goes to the caller's subscriber.
 */
package api.service;

import app.http.ResponseSubscriber;
import cn.lanlavo.international.api.phpservice.PhpRequestSender;
import cn.lanlavo.international.api.request.DocRecordRequestModel;
import cn.lanlavo.international.api.result.DocRecordResponseModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;

public class DocRecordApi {
    public static void submitDocRecord(DocRecordRequestModel request, ResponseSubscriber<BaseResultEntity<DocRecordResponseModel>> responseSubscriber) {
        PhpRequestSender.sendRequest("/device/doc/docrecord", request, responseSubscriber);
    }
}
