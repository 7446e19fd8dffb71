/*
 * Static wrappers for cloud document calls that go through PhpRequestSender. Each call is
 * addressed by a path under device/doc instead of by the operation names that RetrofitClient uses
 * elsewhere. Results arrive through the subscriber, and no state is held.
 */
package api.service;

import app.http.ResponseSubscriber;
import cn.lanlavo.international.api.phpservice.PhpRequestSender;
import cn.lanlavo.international.api.phpservice.PhpRequest;
import cn.lanlavo.international.api.request.CloudOfficeTransRequest;
import cn.lanlavo.international.api.request.CloudRegisterOssFileRequest;
import cn.lanlavo.international.modules.a4office.m.GetCloudRegisterFilesResult;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.clounddev.m.CloudOfficeTransResponse;

/**
 * 云办公 http请求
 */
public class CloudDocApi {

    /**
     * The call needs no caller input, so a new empty PhpRequest is built on each call.
     */
    public static void listCloudFiles(ResponseSubscriber<BaseResultEntity<GetCloudRegisterFilesResult>> subscriber) {
        PhpRequestSender.sendRequest("device/doc/list", new PhpRequest(), subscriber);
    }

    public static void uploadCloudDoc(final CloudOfficeTransRequest request, ResponseSubscriber<BaseResultEntity<CloudOfficeTransResponse>> subscriber) {
        PhpRequestSender.sendRequest("device/doc/upload", request, subscriber);
    }

    /**
     * The server returns no typed payload here, so the result is typed as Object.
     */
    public static void registerCloudFile(CloudRegisterOssFileRequest request, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        PhpRequestSender.sendRequest("device/doc/add", request, subscriber);
    }
}
