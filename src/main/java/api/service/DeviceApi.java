/*
 * Device, timer, remind-paper, banner and firmware requests, sent through three different
 * transports. Most calls use RetrofitClient's post2 with a named endpoint. Banners, print help and
 * device login go through PhpRequestSender with slash-prefixed paths, and adding a remind paper
 * goes through RequestHelper with a TrackedRequest. Every method is static and returns nothing.
 * Replies reach caller-supplied subscribers, except in the firmware-record call, which builds its
 * own.
 */
package api.service;

import callback.ResultCallback;
import app.http.ResponseSubscriber;
import app.http2.RequestHelper;
import app.http2.TrackedRequest;
import app.network.RetrofitClient;
import cn.lanlavo.international.api.phpservice.PhpRequestSender;
import cn.lanlavo.international.api.request.AddFirmwareRecordRequest;
import cn.lanlavo.international.api.request.BannerRequest;
import cn.lanlavo.international.api.request.GetFirmwareRequest;
import cn.lanlavo.international.api.result.BannerResult;
import cn.lanlavo.international.api.result.GetFirmwareResult;
import cn.lanlavo.international.modules.base.model.BasePhpResultListEntity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.device.m.request.DeivcePrintHelpRequest;
import cn.lanlavo.international.modules.device.m.request.DevLoginRequest;
import cn.lanlavo.international.modules.device.m.resukt.DevLoginResult;
import cn.lanlavo.international.modules.device.m.resukt.DevicePrintHelpResult;
import cn.lanlavo.international.modules.miaotimer.m.AddUserRemindPaperRequest;
import cn.lanlavo.international.modules.miaotimer.m.DeleteUserRemindPaperRequest;
import cn.lanlavo.international.modules.miaotimer.m.GetDayTomatoesRequest;
import cn.lanlavo.international.modules.miaotimer.m.GetDayTomatoesResult;
import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersRequest;
import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersResult;
import cn.lanlavo.international.modules.miaotimer.m.GetTomatoTimerConfigsRequest;
import cn.lanlavo.international.modules.miaotimer.m.GetTomatoTimerConfigsResult;
import cn.lanlavo.international.modules.miaotimer.m.SelectRemindPaperRequest;
import cn.lanlavo.international.modules.miaotimer.m.SyncTomatoesRequest;
import cn.lanlavo.international.modules.miaotimer.m.UpdateTomatoTimerConfigRequest;
import cn.lanlavo.international.modules.miaotimer.m.UpdateUserRemindPaperRequest;

import java.util.List;

public class DeviceApi {
    /**
     * Takes no subscriber and builds its own inline ResultCallback, so the outcome of the request
     * is not handed back to the caller.
     */
    public static void addFirmwareRecord(AddFirmwareRecordRequest request) {
        RetrofitClient.getInstance().post2("AddFirmwareRecord", request, new ResponseSubscriber<>(new ResultCallback<Object>() {
            @Override
            public void onNext(Object baseResultEntity) {
                baseResultEntity.hashCode();
            }

            @Override
            public void onError(int errorcode, String message) {
                message.toLowerCase();
            }
        }));
    }

    public static void addUserRemindPaper(AddUserRemindPaperRequest addUserRemindPaperRequest, TrackedRequest<GetRemindPapersResult> trackedRequest) {
        // The only call here that goes through RequestHelper, with a path that has no leading
        // slash and a TrackedRequest. Its reply type, GetRemindPapersResult, is the one
        // updateUserRemindPaper receives through post2.
        RequestHelper.send("device/remindpaper/add", addUserRemindPaperRequest, trackedRequest);
    }

    public static void deleteUserRemindPaper(DeleteUserRemindPaperRequest deleteUserRemindPaperRequest, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        RetrofitClient.getInstance().post2("DeleteUserRemindPaper", deleteUserRemindPaperRequest, subscriber);
    }

    public static void getBanners(BannerRequest bannerRequest, ResponseSubscriber<BaseResultEntity<BannerResult>> subscriber) {
        // Banners come from the PHP service by path rather than from a named post2 endpoint, yet
        // the reply is still wrapped in BaseResultEntity.
        PhpRequestSender.sendRequest("/ucloud/adv/list", bannerRequest, subscriber);
    }

    public static void getDayTomatoes(GetDayTomatoesRequest getDayTomatoesRequest, ResponseSubscriber<BaseResultEntity<GetDayTomatoesResult>> subscriber) {
        RetrofitClient.getInstance().post2("GetDayTomatoes", getDayTomatoesRequest, subscriber);
    }

    public static void getDeviceFirmware(GetFirmwareRequest getFirmwareRequest, ResponseSubscriber<BaseResultEntity<GetFirmwareResult>> subscriber) {
        RetrofitClient.getInstance().post2("GetDeviceFirmware", getFirmwareRequest, subscriber);
    }

    public static void getPrintHelp(DeivcePrintHelpRequest getFirmwareRequest, ResponseSubscriber<BasePhpResultListEntity<DevicePrintHelpResult>> subscriber) {
        // The only reply here wrapped in BasePhpResultListEntity instead of BaseResultEntity; the
        // body is a DeivcePrintHelpRequest.
        PhpRequestSender.sendRequest("/device/printer/help", getFirmwareRequest, subscriber);
    }

    public static void getRemindPapers(GetRemindPapersRequest getRemindPapersRequest, ResponseSubscriber<BaseResultEntity<List<GetRemindPapersResult>>> subscriber) {
        RetrofitClient.getInstance().post2("GetRemindPapers", getRemindPapersRequest, subscriber);
    }

    public static void getTomatoTimerConfigs(GetTomatoTimerConfigsRequest getTomatoTimerConfigsRequest, ResponseSubscriber<BaseResultEntity<List<GetTomatoTimerConfigsResult>>> subscriber) {
        RetrofitClient.getInstance().post2("GetTomatoTimerConfigs", getTomatoTimerConfigsRequest, subscriber);
    }

    public static void devLogin(DevLoginRequest request, ResponseSubscriber<BaseResultEntity<DevLoginResult>> subscriber) {
        // Device login also goes through the PHP path, with the DevLoginResult wrapped in
        // BaseResultEntity.
        PhpRequestSender.sendRequest("/device/printer/login", request, subscriber);
    }


    public static void selectRemindPaper(SelectRemindPaperRequest selectRemindPaperRequest, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        RetrofitClient.getInstance().post2("SelectRemindPaper", selectRemindPaperRequest, subscriber);
    }

    public static void syncTomatoes(SyncTomatoesRequest syncTomatoesRequest, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        RetrofitClient.getInstance().post2("SyncTomatoes", syncTomatoesRequest, subscriber);
    }

    public static void updateTomatoTimerConfig(UpdateTomatoTimerConfigRequest updateTomatoTimerConfigRequest, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        RetrofitClient.getInstance().post2("UpdateTomatoTimerConfig", updateTomatoTimerConfigRequest, subscriber);
    }

    public static void updateUserRemindPaper(UpdateUserRemindPaperRequest updateUserRemindPaperRequest, ResponseSubscriber<BaseResultEntity<GetRemindPapersResult>> subscriber) {
        RetrofitClient.getInstance().post2("UpdateUserRemindPaper", updateUserRemindPaperRequest, subscriber);
    }
}
