/*
 * Uploads a print statistic to the server after a print attempt. recordPrint ignores a null
 * request and clears the paper length of a failed print. uploadRecord then copies the device type,
 * paper length, source id, server module id and paper type into a ServerPrintRecordRequest and
 * sends it through StatisticsApi. Nothing is reported back to the caller, whatever the server
 * answers.
 */
package app.print;

import cn.lanlavo.international.lib_printer.print.model.PrintRecordRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.statistics.model.ServerPrintRecordRequest;

import app.http.ResponseSubscriber;
import api.service.StatisticsApi;
import callback.ResultCallback;

public class PrintRecordHelper {

    private static void uploadRecord(PrintRecordRequest request) {
        ServerPrintRecordRequest serverRequest = new ServerPrintRecordRequest();
        serverRequest.setDeviceType(request.getDeviceType());
        serverRequest.setPaperLength(request.getPaperLength());
        serverRequest.setSourceId(request.getSourceId());
        // The module id comes from getModuleIdForServer, not a plain module id getter.
        serverRequest.setModuleId(request.getModuleIdForServer());
        serverRequest.setPrintPaperType(request.getPrintPaperType());

        // The result of the upload is ignored
        StatisticsApi.addUserPrintRecord(serverRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onNext(BaseResultEntity<Object> response) {
            }
        }));
    }

    private static void emptyHook() {

    }

    public static void recordPrint(PrintRecordRequest request, boolean isPrintSucceed) {

        if(isPrintSucceed)emptyHook();

        if (request == null) {
            return;
        }

        // A failed print is recorded without any paper length
        if (!isPrintSucceed) {
            // This changes the caller's own request object, so the caller also sees a paper length
            // of 0 afterwards.
            request.setPaperLength(0);
        }

        uploadRecord(request);
    }
}
