/*
 * Asks the server for firmware matching a saved device and shows it on a firmware view.
 * requestFirmware fills a request from the device history and sends it through DeviceApi. The
 * callback shows the result only when it carries a target firmware.
 */
package app.firmware;

import cn.lanlavo.international.api.request.GetFirmwareRequest;
import cn.lanlavo.international.api.result.GetFirmwareResult;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.main.m.DevHistory;

import api.service.DeviceApi;

import app.http.ResponseSubscriber;

import callback.ResultCallback;

import firmware.FirmwareView;

import mvp.base.BasePresenter;

public class FirmwarePresenter extends BasePresenter<FirmwareView> {

    public FirmwarePresenter(FirmwareView view) {
        super(view);
    }

    public void requestFirmware(DevHistory devHistory) {
        // A null history sends no request.
        if (devHistory == null) {
            return;
        }
        GetFirmwareRequest request = new GetFirmwareRequest();
        // The request copies four values from the history unchanged: getDevSN as the device guid,
        // plus the type, version and Bt version.
        request.setDeviceGuid(devHistory.getDevSN());
        request.setDeviceType(devHistory.getDevType());
        request.setDeviceVersion(devHistory.getDevVersion());
        request.setBtVersion(devHistory.getDevBtVersion());

        ResultCallback<BaseResultEntity<GetFirmwareResult>> callback = new ResultCallback<BaseResultEntity<GetFirmwareResult>>() {
            @Override
            public void onNext(BaseResultEntity<GetFirmwareResult> response) {
                if (isViewNull() || response == null) {
                    return;
                }

                GetFirmwareResult result = response.content;
                // A response with no content or no target firmware is dropped, so the view is
                // called only when a target firmware exists.
                if (result != null && result.getTargetFirmware() != null) {
                    if (null != mvpView) {
                        mvpView.showFirmware(result);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        };
        ResponseSubscriber subscriber = new ResponseSubscriber(callback);
        DeviceApi.getDeviceFirmware(request, subscriber);
    }

}
